/*
 * Edits the general settings of an analytic view: the source table and, through a child
 * dimensionality table panel, how source columns map to dimensions and hierarchies. The
 * constructor lays out the components first, so the child panel exists before any override runs.
 * The first call to initialisePanel loads the schema's dimensions and hierarchies from the
 * metadata cache and fills the child panel; source changes re-derive and auto-map the
 * dimensionality. commitPanel rebuilds the dimensionalities from the table rows, records the
 * source table, generates measures from numeric columns when there are none, and ties each
 * dimensionality and hierarchy to schema objects, creating new ones where needed.
 */
package oracle.hcs.av.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.AVInitializer;
import oracle.hcs.av.AVPanelLibrary;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroup;
import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.av.model.cache.AVCacheMeasureProviderContext;
import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.panels.GeneralBaseSourceEditorPanel;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Table;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class AVGeneralPanel extends GeneralBaseSourceEditorPanel<AnalyticView> {

	private static final Logger LOG = Logger.getLogger(AVGeneralPanel.class.getName());

	/**
	 * Filled once in initialisePanel from the cached schema and read by commitPanel and
	 * findHierarchy, so initialisePanel must run before either.
	 */
	private List<AttributeDimension> allDimensions;

	private List<Hierarchy> allHierarchies;

	/**
	 * Guards the one-time cache load and table fill in initialisePanel; later calls only re-bind
	 * the updated object to the child panel.
	 */
	private boolean m_initialized;
	/**
	 * Created in layoutComponents, which the constructor calls, so every other method can use it
	 * without a null check.
	 */
	private AVDimensionalityTablePanel dimensionsPanel;

	/**
	 * Serves both as a data-context key for the loaded dimension list and as the name under which
	 * the dimension table panel is registered.
	 */
	public static final String ALL_DIMENSIONS = "dimensions";
	public static final String ALL_HIERARCHIES = "hierarchies";

    /**
     * The view's own schema name, set in initialisePanel; setUnknownTableSource compares it with
     * the source table owner to decide whether to qualify the table name.
     */
    private HCSSchema schema;
    private String    schemaName;
	/**
	 * Holds the sources most recently built by createNonExistingSource from typed text.
	 */
	private List<DatabaseSource> dbSources;
	
	public AVGeneralPanel() {
		layoutComponents();
		setDbObjectInitializer(new AVInitializer());
	}

    /**
     * Runs when the chosen source changes: takes the new source name and schema either from the
     * resolved source or from the typed text, clears the view's measures if they belonged to a
     * different table, then has the child panel re-derive dimensionality and auto-map columns.
     */
    @Override
    protected void afterSourceChanged() {

	    String sourceName = "", sourceSchemaName = "";
	    List<DatabaseSource> sources = null;

	    if (getSource() != null) {
	    	sourceName = getSource().getName();
	    	sourceSchemaName = getSource().getSchemaName();
	    } else {
		    // No resolved source, so a table is built from the typed text and its first entry
		    // supplies the name and schema.
		    String text = this.getSourceTextFieldText();
		    if (text != null && !text.isEmpty()) {
		        if (sources == null || sources.size() == 0) {
		            sources = createNonExistingSource(text);
		        }
	            sourceSchemaName = sources.get(0).getSchemaName();
	            sourceName = sources.get(0).getName();
		    }
	    }
	    String tableName 	= ((AnalyticView)getUpdatedObject()).getavSourceTable();
	    String schemaName   = ((AnalyticView)getUpdatedObject()).getavSourceTableOwner();

	    // Measures map source columns, so a change of table drops them; for example a stored table
	    // SALES and a new source ORDERS removes all measures, while a null stored table or owner
	    // leaves them.
	    if ((tableName != null && !sourceName.equals(tableName)) || 
	    	(schemaName != null && !sourceSchemaName.equals(schemaName)))
	    	((AnalyticView)getUpdatedObject()).removeAllMeasures();
	    
        dimensionsPanel.setSource(getSource());

        dimensionsPanel.deriveDimensionality(sourceMessageLabel);
        
        dimensionsPanel.autoMap();
    }

	/**
	 * Returns the bare object name when it lives in the current schema, otherwise the externalized
	 * schema and name joined by a dot, e.g. current HR, object SH.SALES gives SH.SALES.
	 */
	private String getSourceQualifiedName(String currentSchemaName, String objectSchemaName, String objectName) {
		if (!currentSchemaName.equals(objectSchemaName)) {
			return String.format("%s.%s", 
					DBStringUtils.externalizeName(objectSchemaName), 
					DBStringUtils.externalizeName(objectName));
		} else {
			return objectName;
		}
	}

	@Override
	protected void sourcesCleared() {
		// The superclass clears its sources first; the child panel's column mapping is then
		// cleared so it cannot refer to columns that are gone.
		super.sourcesCleared();
		dimensionsPanel.clearMapping();
	}

	@Override
	protected DatabaseSource [] getDBObjectSources() {
		OracleDatabaseImpl provider = (OracleDatabaseImpl)getProvider();
	    String tableName = ((AnalyticView)getUpdatedObject()).getavSourceTable();
	    String schemaName = ((AnalyticView)getUpdatedObject()).getavSourceTableOwner();
	    String externalTableName = provider.getExternalName(tableName);
	    
	    String externalSchemaName = provider.getExternalName(schemaName);
	    Schema objectSchema = new Schema(externalSchemaName);
	    
	    if (tableName != null) {
	        List<DatabaseSource> sources = getSourcesWithColumns(provider, objectSchema, externalTableName);
	        if (sources != null && !sources.isEmpty()) {
                DatabaseSource source = sources.get(0);
                return new DatabaseSource[]{source};
	        }
	    }
	    return null;
	}

	@Override
	protected void setUnknownTableSource() {
		OracleDatabaseImpl provider = (OracleDatabaseImpl)getProvider();
	    String tableName = ((AnalyticView)getUpdatedObject()).getavSourceTable();
	    String schemaName = ((AnalyticView)getUpdatedObject()).getavSourceTableOwner();
	    String externalTableName = provider.getExternalName(tableName);
   	    if (this.schemaName != null && !this.schemaName.equals(schemaName)) {
   	    	externalTableName = String.format("%s.%s", 
   	                provider.getExternalName(schemaName), 
   	        		provider.getExternalName(tableName));
   	    }
	    setSourceTextField(externalTableName);
	}

	@Override
	protected void initialisePanel() {
		super.initialisePanel();
	
        // Bound on every call so the child panel always edits the current updated object.
        dimensionsPanel.setUpdatedObject((AnalyticView)getUpdatedObject());        

        OracleDatabaseImpl provider = (OracleDatabaseImpl)getProvider();
	    
	    if (!m_initialized) {
	    	
	        m_initialized = true;
	        
	        // Initialize the reconcile manager / data provider
	        AVCacheMeasureProviderContext.getInstance().setProvider(getProvider());
		    getAVPanelLibraryInstance().initReconcileDependencies();

			String cName = null;
		    // The connection's registered name is the key used to fetch the schema from the
		    // metadata cache.
		    Connection cn = ((Database)getProvider()).getConnection();
			cName = Connections.getInstance().getConnectionName(cn);

		    try {
		        this.schemaName = ((AnalyticView)getUpdatedObject()).getSchema().getName();
			    schema = HCSMetadataCache.getUpdatedSchema( cName, this.schemaName);
		    } catch (Exception e) {
		    	LOG.log(Level.SEVERE, "Reading cache", e);
		    }

	        // Published in the data context as well so other panels sharing it can read the same
	        // lists.
	        this.allDimensions  = schema.getDimensions();
	        this.allHierarchies = schema.getHierarchies();

	        getDataContext().put(ALL_DIMENSIONS,  this.allDimensions);
	        getDataContext().put(ALL_HIERARCHIES, this.allHierarchies);
        	
	        // Update Cache Level Group Names
	        updateCacheLevelGroupNames(schema);
        
            dimensionsPanel.setProvider(provider);

	        dimensionsPanel.setHierarchyDimensions(this.allDimensions);
	        dimensionsPanel.setAllHierarchies(this.allHierarchies);
	        dimensionsPanel.setSource(getSource());
            dimensionsPanel.setSchema(schema);

	        // Loaded last, after provider, dimensions, hierarchies, source and schema have all
	        // been handed to the child panel.
	        dimensionsPanel.loadTableData();
	        
	    }
	}
	
	@Override
	protected void commitPanel() throws TraversalException {

	    // Both objects are taken before the superclass commit; the original is passed to
	    // dependency reconciliation at the end.
	    AnalyticView originalObject = (AnalyticView)getOriginalObject();
	    AnalyticView updatedObject  = (AnalyticView)getUpdatedObject();
	    Database provider = (Database)getProvider();
	    
	    super.commitPanel();
		// Ends any open cell edit so the row values read below include it.
		dimensionsPanel.commitCellEdit();

        // Records the aliases of top-level dimensionalities, those without a parent; later these
        // get every schema hierarchy of their dimension.
        Map<String,Boolean> aliases = new HashMap<String,Boolean>();
        
	    // Dimensionality tab
	    int count = dimensionsPanel.getDimensionsCount();
	    List<AVDimensionality> dimensionalities = new ArrayList<AVDimensionality>();
	    for (int i = 0; i < count; i++) {

	        String dim       = UIStringUtils.stripDoubleQuotes(dimensionsPanel.getDimension(i));
	        String dimAlias  = UIStringUtils.stripDoubleQuotes(dimensionsPanel.getDimensionAlias(i));
	        boolean dim_distinct = dimensionsPanel.isDistinct(i);
	        
            AVDimensionality dimensionality  = dimensionsPanel.getDimensionality(i);
            
            if (dimensionality.getParent() == null)
                aliases.put(dimAlias, true);
            
            // The row index becomes the physical order, so table order is what is saved.
            dimensionality.setPhysicalOrder(i);
            
            // Splits the comma list while trimming spaces around commas, e.g. "A , B" gives A and
            // B, each turned into an internal name.
            String[] keys  = dimensionsPanel.getDimensionKey(i).split("\\s*,\\s*");
            String[] exprs = new String[keys.length];
            int ex = 0;
            for (String key : keys)
                exprs[ex++] = provider.getInternalName(key);
            
            dimensionality.setMapExpressions(exprs);

            String[] attrs = dimensionsPanel.getDimensionAttribute(i).split("\\s*,\\s*");
            String[] attrs_exprs = new String[attrs.length];
            ex = 0;
            for (String key : attrs)
            	attrs_exprs[ex++] = provider.getInternalName(key);

            dimensionality.setMappedDimensions(attrs_exprs);
            
            dimensionality.setDimensionAlias(dimAlias);
            dimensionality.setDistinct(dim_distinct);
	        
            dimensionalities.add(dimensionality);
	    }
	    
        AVDimensionality[] dimensionality_array = 
            new AVDimensionality[dimensionalities.size()];

        updatedObject.setDimensions( dimensionalities.toArray( dimensionality_array ) );
        
        // Stays empty when there is no source, so measure generation below adds nothing.
        Column[] columns = new Column[0];
        
	    String tableName 	= updatedObject.getavSourceTable(),
	    	   schemaName   = updatedObject.getavSourceTableOwner();
	    
		DatabaseSource source = this.getSource();
        if (source != null) {
            columns = source.getColumns();
            String sourceName = source.getName(),
            	   sourceSchemaName = source.getSchemaName();
            
            // Same table-change rule as in afterSourceChanged; afterwards the stored table and
            // owner follow the current source.
            if ((tableName != null && !sourceName.equals(tableName)) || 
            	(schemaName != null && !sourceSchemaName.equals(schemaName))) 
            	updatedObject.removeAllMeasures();
            
		    updatedObject.setavSourceTable(sourceName);  
		    updatedObject.setavSourceTableOwner(sourceSchemaName);
        }
	
	    // Measures tab
	    updatedObject.setSourceColumns(dimensionsPanel.getSourceColumns());	    
	    
	    // Stays true unless measure generation runs, so existing measures keep their chosen
	    // default.
	    boolean defaultMeasureSet = true;
	    // Measures are generated only when none exist and at least one dimensionality is defined.
	    if (updatedObject.getMeasures().length == 0 && updatedObject.getDimensions().length > 0) {
			
	    	/* Auto-generate Measures: Check each column on the source
	    	 * and auto-create measure (if column is not already mapped to 
	    	 * a dimension).  Also - if one of the measures is set as the 
	    		default measure, then set defaultMeasureSet to true so 
	    		we don't set another one (below) to be the default.
	    	 */
	    	
	    	defaultMeasureSet = false;
	    	for (Column sc : columns) {
	        	String name = sc.getName();
	        	
	        	// A column that is the single key of a dimensionality is a dimension key, not a
	        	// measure.
	        	if (columnMapsDimensionality(name, updatedObject.getDimensions()))
	        		continue;
	        	
	        	if (sc.isNumeric()) {
	        		// Measures are added inside this loop, so a column is checked by measure name
	        		// and then by mapping before a new one is created.
	        		AVMeasure measure = updatedObject.findMeasure(name);
	        		
	        		// Found the measure and it is set as default
	        		if (measure != null) {
	        			if (measure.isDefaultMeasure())
	        				defaultMeasureSet = true;
	        			continue;
	        		}
	        		// If measure doesn't exist, search for it based on its column
	        		boolean found = false;
	        		AVMeasure [] measures = updatedObject.getMeasures();
	        		for (AVMeasure m : measures) {
	        			String measureCol = m.getMapExpression();
	        			if (measureCol != null && measureCol.equals(name)) {
	        				found = true;
	        	        	if (m.isDefaultMeasure())
	        	        		defaultMeasureSet = true;
	        			}
	        		}
	        		// If measure is not found based on column, then create 
	        		// a new measure.
	        		if (!found) {
		        		// The column name serves as name, caption, description and mapping, with
		        		// no format.
		        		AVMeasure new_measure = new AVMeasure();
		        		new_measure.setName(name);
		        		new_measure.setCaption(name);
		        		new_measure.setDescription(name);
		        		new_measure.setMapExpression(name);
		        		new_measure.setMeasureFormat(null);
		        		
		        		updatedObject.addMeasure(new_measure);
	        		}
	        	}
	        }
	    }
	    
	    // Make sure that there is a default measure set (unless it has already been)
	    if (!defaultMeasureSet) {
	    	// Reached only after generation; the first measure becomes the default, e.g. numeric
	    	// columns AMOUNT and UNITS with no default make AMOUNT the default.
	    	AVMeasure[] measures = updatedObject.getMeasures();
	    	if (measures != null && measures.length > 0) {
	    		measures[0].setDefaultMeasure(true);
	    		updatedObject.setDefaultMeasure(measures[0].getName());
	    	}
	    }

	    /*
	     * Resolve the dimension and hierarchies of each dimensionality
	     * against all of the dimensions and hierarchies of the schema,
	     * creating new ones where they don't exist yet.
	     */
	    
    	for (AVDimensionality d : updatedObject.getDimensions()) {
    		String dimName    = UIStringUtils.stripDoubleQuotes(d.getName());
    		
    		boolean found_dim = false;

    		// Matching is exact on the stripped name; the loop does not stop, so a later equal
    		// name would replace an earlier one.
    		if (d.getDimension() == null) {
	    		for (AttributeDimension hcs_dim : allDimensions) {
	    			String hcs_dim_name = hcs_dim.getName();
			    		// If the dimension exists, then set it
		    		if (dimName.equals(hcs_dim_name)) {
		    			d.setDimension(hcs_dim);
		    			found_dim = true;
		    		}
	    		}
    		}
    		
    		// If the dimension isn't found, or we haven't created one, create a new one
			if (!found_dim && d.getDimension() == null) {
				AttributeDimension dim = new AttributeDimension();
				dim.setName(dimName);
    			dim.setSchema(schema);
    			d.setDimension(dim);
			}

			// Each hierarchy without a schema object gets the schema hierarchy of the same name,
			// or a new one under this dimensionality's name; a found hierarchy lacking a dimension
			// takes the view's.
			for (AVHierarchy h : d.getHierarchies()) {
				String dimensionalityName = d.getName(),
						hierName      = h.getName();
				
				if (h.getHierarchy() == null) {
					Hierarchy hier = findHierarchy(hierName);

					if (hier == null) {
						hier = new Hierarchy(schema, hierName, dimensionalityName);
	
						hier.setDimension(d.getDimension());
						h.setHierarchy(hier);
					} else {
						AttributeDimension hierDim = hier.getDimension();
						AttributeDimension avDim = d.getDimension();
						
						if (hierDim == null && avDim != null)
							hier.setDimension(avDim);
						h.setHierarchy(hier);
					}
				} 
			}
			
			// Create AVHierarchies if they don't exist
			for (Hierarchy h : allHierarchies) {
				String hierName = h.getName();
				String dimNameHasHier = h.getDimensionName();
				
				// Filter out hierarchies not part of this dimension
				if (!dimNameHasHier.equals(dimName)) 
					continue;
				
				// Filter out AV hierarchy included levels
				if (hierName.endsWith("_"))
					continue;
					
				AVHierarchy avHier = d.findHierarchy(hierName);
				
				// For top-level dimensionalities every schema hierarchy of the dimension is added
				// if missing; for others only an existing entry without a schema object is filled
				// in.
				if (aliases.get(d.getDimensionAlias()) != null && 
					aliases.get(d.getDimensionAlias()) == true) {
					if (avHier == null)
						d.addHierarchy(new AVHierarchy(h));
					continue;
				}
				
				if (avHier != null && avHier.getHierarchy() == null) {
					avHier.setHierarchy(h);
				}
			}
			// For top-level dimensionalities all hierarchies are included and the default is the
			// one whose schema hierarchy has most levels; with strict comparison the first of
			// equal counts wins, e.g. 3, 5 and 5 levels picks the second.
			if (aliases.get(d.getDimensionAlias()) != null && 
					aliases.get(d.getDimensionAlias()).equals(true)) {
				int max = 0;
				AVHierarchy defHier = null;
				for (AVHierarchy h : d.getHierarchies()) {
					h.setHierarchyIncluded(true);
					h.setHierarchyDefault(false);

					for (Hierarchy hh : allHierarchies) {
						if (h.getName().equals(hh.getName()) && 
							hh.getHierarchyLevels().length > max) {
							defHier = h;
							max = hh.getHierarchyLevels().length;
						}
					}
				}
				if (defHier != null)
					defHier.setHierarchyDefault(true);
			}
    	}

    	// Dependencies are reconciled only when an existing view is edited.
    	if (isEditing()) getAVPanelLibraryInstance().reconcileDependencies(provider, originalObject, updatedObject);	    	
	}

	/**
	 * Builds one table per comma-separated token, untrimmed, in the view's schema, each with two
	 * NUMBER columns COLUMN1 and COLUMN2, and installs them as the panel's sources.
	 */
	private List<DatabaseSource> createNonExistingSource(String txt) {

		String [] tokens = txt.split(",");

		dbSources = new ArrayList<DatabaseSource>();

		for (String token : tokens) {

			String objTableName  = token,
				   objSchemaName = ((AnalyticView)getUpdatedObject()).getSchema().getName();

			DatabaseSource source = new Table(objSchemaName, objTableName, null);

			List<Column> cols = new ArrayList<Column>();

			Column c1 = new Column("COLUMN1", "N", "NUMBER");
			Column c2 = new Column("COLUMN2", "N", "NUMBER");

			cols.add(c1);
			cols.add(c2);

			source.setColumns(cols.toArray(new Column[cols.size()]));

			dbSources.add(source);
		}

		setSources(dbSources);

		return dbSources;
	}
	
	/**
	 * True only when some dimensionality maps exactly one expression equal to the name;
	 * multi-column keys never match.
	 */
	private boolean columnMapsDimensionality(String search, AVDimensionality [] dimensionalities) {
		for (AVDimensionality d : dimensionalities) {
			String [] exprs = d.getMapExpressions();	
			if (exprs.length == 1 && exprs[0].equals(search))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the first schema hierarchy with exactly this name, or null.
	 */
	private Hierarchy findHierarchy(String hierName) {
		for (Hierarchy h : allHierarchies) {
			if (h.getName().equals(hierName))
				return h;
		}
		return null;
	}
		

	private AVPanelLibrary getAVPanelLibraryInstance()
	{
	    // The panel library is found in the shared data context and is expected to be the
	    // analytic-view library.
	    return (AVPanelLibrary) getDataContext().find(PanelLibrary.class) ;
	}
	
	@Override
	protected void layoutComponents() {
		super.layoutComponents();

	    ComponentFactory cf = getComponentFactory();
        cf.registerComponent(getSourceTextField(), "avSourceTable") ;
        
        registerDescriptionFields();
	    setLayout(new BorderLayout());
	    
	    // => Top of the Panel
	    JPanel  bodyPanel         = new JPanel();
	    bodyPanel.setLayout(new GridBagLayout());
	    bodyPanel.setName("AVGeneralPanel.PNL_CONTEXT");

	    // Description fields are laid out first and their result tells layoutSource where to
	    // continue.
	    layoutSource( bodyPanel, layoutDescriptionFields(bodyPanel) );
	    
	    // => Bottom of the panel
	    JPanel bottomPanel = new JPanel();
	    bottomPanel.setName("AVGeneralPanel.PNL_DETAILS");
	    bottomPanel.setLayout(new GridBagLayout());
	    
	    dimensionsPanel = new AVDimensionalityTablePanel();

	    // Full weights and BOTH fill let the dimension table take all spare space.
	    bottomPanel.add(dimensionsPanel, 
                        new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        cf.registerComponent(dimensionsPanel, ALL_DIMENSIONS);

	    
	    JPanel mainPanel = new JPanel(new GridBagLayout());
	    mainPanel.setName("pnlCenter");
	    mainPanel.add(bodyPanel, 
	                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
	    mainPanel.add(bottomPanel, 
		                  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

	    setLayout(new BorderLayout());
	    add(mainPanel, BorderLayout.CENTER);

	}
	
	/**
	 * Drops the argument prefix and _HIER suffix when both are present, e.g. SALES and
	 * SALES_TIME_HIER give TIME, SALES_HIER gives SALES; otherwise appends the number, e.g. TIME
	 * and 2 give TIME2.
	 */
	private String generateHierarchyAlias(String argName, String hierName, int num) {
		String hierAlias = hierName;
		
		if (hierName.startsWith(argName + "_") && hierName.endsWith("_HIER")){ 
			hierAlias = hierName.substring(0, hierName.length()-"_HIER".length());
			if (hierAlias.length() > argName.length() + 1)
				hierAlias = hierAlias.substring(argName.length()+1, hierAlias.length());
		} else {
			hierAlias = hierName + Integer.toString(num);
		}
			
		return hierAlias;
	}
	
    /*
     * Qualify the level names of the cache level groups as
     *   dimensionality alias . hierarchy alias . level name.
     */
	private void updateCacheLevelGroupNames(HCSSchema s) {
		
		AnalyticView av = (AnalyticView)getUpdatedObject();
		AVCacheMeasureGroup [] cmgs = av.getCacheMeasureGroups();
		
		for (AVCacheMeasureGroup cmg : cmgs) {

			for (AVCacheLevelGroup clg : cmg.getCacheLevelGroups()) {
		
				for (AVCacheLevelGroupDimHierLevel l : clg.getCacheLevelGroupHierLevels()) {
					
					// State 3: the name holds only the level name
					if (l.getCacheLevelGroupDimHierLevelState() == 3) {
						String levelName = l.getName();			
						// Finds the first dimensionality and hierarchy, in view order, whose
						// schema hierarchy contains this level.
						String [] aliases = findDimensionAndHierarchyAliasFromLevelName(s, av, levelName);
						l.setName(aliases[0] + "." + aliases[1] + "." + levelName);
					}
					// State 2: the name holds hierarchy alias and level name
					else if (l.getCacheLevelGroupDimHierLevelState() == 2) {
						String levelName = l.getName();
						// The two-part name is read as hierarchy alias then level name.
						IdentifierElement ide = new IdentifierElement(levelName);
						String hierAlias = ide.getFirst();
						String lName     = ide.getSecond();

						String dimAlias = findDimensionAliasFromHierarchyAliasAndLevelName(s, av, hierAlias, lName);
						l.setName(dimAlias + "." + hierAlias + "." + lName);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the dimensionality alias and hierarchy alias of the first hierarchy whose schema
	 * hierarchy has a level with this name; both entries stay null when none does.
	 */
	private String [] findDimensionAndHierarchyAliasFromLevelName(HCSSchema s, AnalyticView av, String lName) {

		String [] aliases = new String [2];
		
		for (AVDimensionality d : av.getDimensions()) {
			String dimAlias = d.getDimensionAlias();

			for (AVHierarchy h : d.getHierarchies()) {					
				String hierAlias = h.getHierarchyAlias();

				Hierarchy hier = s.findHierarchy(h.getHierarchyName());
				
				if (hier != null) {
					
					HierarchyLevel [] levels = hier.getHierarchyLevels();
					
					for (HierarchyLevel level : levels) {
						
						if (level.getLevelName().equals(lName)) {
							aliases[0] = dimAlias;
							aliases[1] = hierAlias;
							return aliases;
						}
					}
				}
			}
		}
		return aliases;
	}

	/**
	 * Only hierarchies with the given alias are checked; returns the alias of the first
	 * dimensionality whose such hierarchy has the level, or null.
	 */
	private String findDimensionAliasFromHierarchyAliasAndLevelName(HCSSchema s, AnalyticView av, String hAlias, String lName) {

		String dimAlias = null;
		
		for (AVDimensionality d : av.getDimensions()) {
			
			String dAlias = d.getDimensionAlias();

			for (AVHierarchy h : d.getHierarchies()) {					
				String hierAlias = h.getHierarchyAlias(),
					   hierName  = h.getHierarchyName();

				if (hierAlias.equals(hAlias)) {
					
					Hierarchy hier = s.findHierarchy(hierName);
					if (hier != null) {
						HierarchyLevel [] levels = hier.getHierarchyLevels();
						for (HierarchyLevel l : levels)
							if (l.getLevelName().equals(lName))
								return dAlias;
					}	
				}
			}
		}
		return dimAlias;
	}

}
