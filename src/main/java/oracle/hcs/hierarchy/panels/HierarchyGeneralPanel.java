/*
 * Edits a hierarchy's general settings: the attribute dimension it belongs to, picked in a
 * DBObjectChooser, and its ordered levels, picked in a shuttle from that dimension's levels.
 * initialiseComponents builds the chooser and shuttle and routes chooser changes to
 * dimensionSelectionChanged, which clears the selected levels and refills the available list.
 * initialisePanel loads the hierarchy's dimension and, when editing, splits its levels between the
 * selected and available lists. commitPanel writes the dimension and the selected levels back,
 * numbering them from the bottom of the list. The available list is ordered by comparing each
 * level's determines keys with the other levels' keys.
 */
package oracle.hcs.hierarchy.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.hcs.HCSArb;
import oracle.hcs.db.panels.GeneralBaseEditorPanel;
import oracle.hcs.dimension.DimensionLister;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.ide.Ide;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.controls.DBObjectChooser;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

public class HierarchyGeneralPanel extends GeneralBaseEditorPanel<Hierarchy> {
    private Shuttle shuttle;
    private JComponent determinesComponent;
    /**
     * Backing model of the reorderable selected list; its top-to-bottom order becomes the
     * hierarchy level order on commit, and every entry is read back as a DimensionLevel.
     */
    private DefaultListModel selectedObjectListModel;
    /**
     * Backing model of the available list; it must hold only DimensionLevel entries, because the
     * overridden sortItems casts each one.
     */
    private DefaultListModel allObjectListModel;
    private JList allObjectList;
    private JList selectedObjectList;
    private DBObjectChooser hierarchyDimensionChooser;
    private DefaultTableModel tableModel;
    private JTable table;
	public static final String ALL_DIMENSIONS = "dimensions";
    
    public HierarchyGeneralPanel() {
        super();
        setDbObjectInitializer(new HierarchyInitializer());
    }

	/**
	 * Finds the dimension level whose name matches the hierarchy level's name; when the dimension
	 * has none, it returns a new unattached DimensionLevel carrying that name, so a saved level
	 * still appears in the selected list. It never returns null.
	 */
	public DimensionLevel getLevel(AttributeDimension dim, HierarchyLevel hl) {
		String levelName = hl.getHierarchyLevelName();
		DimensionLevel dimLevel = dim.findLevel(levelName);
		if (dimLevel == null) {
			dimLevel = new DimensionLevel(null, levelName);
		}
		return dimLevel;
	}

    /**
     * Fills the determines table from the levels named in model: rows are cleared, the component
     * is hidden when model is empty, and for each level of the chosen dimension whose name equals
     * some element's toString, one row (level name, determined key) is added per determines key.
     */
    private void updateDetermines(ListModel model) {
        tableModel.setRowCount(0);
        int n = model.getSize();
        determinesComponent.setVisible(n > 0);
        HashSet<String> toShow = new HashSet<String>();
        for (int i = 0; i < n; i++) {
            toShow.add(model.getElementAt(i).toString());
        }
        AttributeDimension ad = (AttributeDimension)hierarchyDimensionChooser.getDBObject();
        for (DimensionLevel dl: Arrays.asList(ad.getLevels())) {
            if (toShow.contains(dl.getName())) {
                for (String determines: dl.getLevelDeterminesKeys()) {
                    tableModel.addRow(new Object[] {dl.getName(), determines});
                }
            }
        }
    }

    /**
     * Runs on every chooser change; with no dimension chosen both lists stay as they are,
     * otherwise the selected levels are cleared and all levels of the new dimension are offered
     * again, since the empty array marks none as selected.
     */
    private void dimensionSelectionChanged() {
        AttributeDimension ad = (AttributeDimension)hierarchyDimensionChooser.getDBObject();
        if( ad == null) {
          return;
        }
        this.selectedObjectListModel.removeAllElements();
        initPickerFromWithAvailableLevels(new HierarchyLevel[0], ad );
    }
	/**
	 * Replaces the selected list with the dimension levels matching hlaArray, in the array's
	 * order.
	 */
	private void initPickerToWithSelectedLevels(HierarchyLevel[] hlaArray,
			AttributeDimension dim) {
		this.selectedObjectListModel.removeAllElements();
		for (HierarchyLevel hl : hlaArray) {
			DimensionLevel dl = getLevel(dim, hl);
			if (dl != null) {
				this.selectedObjectListModel.addElement(dl);
			}
		}
	}

	/**
	 * Refills the available list with the dimension's levels in getDefaultSortedLevelList order,
	 * skipping any whose external name equals that of an entry in hlaArray. When the dimension's
	 * levels array is null, the available list is not cleared and keeps its earlier entries.
	 */
	private void initPickerFromWithAvailableLevels(HierarchyLevel[] hlaArray,
			AttributeDimension dim) {
		List<DimensionLevel> mainLevelHierarchyList = new ArrayList<DimensionLevel>();
		DimensionLevel[] levels = dim.getLevels();
		if (levels != null) {
			for (DimensionLevel l : levels) {
				mainLevelHierarchyList.add(l);
			}
			List<DimensionLevel> sortedList = getDefaultSortedLevelList(mainLevelHierarchyList);
			this.allObjectListModel.removeAllElements();

			for (DimensionLevel dimLevel : sortedList) {
				// Check if that level has been flagged as selected
				boolean alreadySelected = false;
				// Both sides pass through getExternalName, so matching follows the provider's
				// external form of the names, not the raw stored names.
				String name = getProvider().getExternalName(dimLevel.getName());
				for (HierarchyLevel  level : hlaArray) {
					String hie_name = getProvider().getExternalName(((HierarchyLevel) level).getHierarchyLevelName());
					if (level!=null && hie_name.equals(name)) {
						alreadySelected = true;
						break;
					}
				}
				if (!alreadySelected) {
					this.allObjectListModel.addElement( dimLevel);
				}

			}
		}
	}

    /**
     * Sort the list of <code>DimensionLevel</code> objects so that those levels with indeterminant
     * children listed appear first in the list
     * 
     * @param levelList
     *            - the original list of dimenion levels in an arbitrary order
     * @return - a sorted list of levels - parent levels at the start with child levels to the end.
     */
    private List<DimensionLevel> getDefaultSortedLevelList(final List<DimensionLevel> levelList)
    {
        // Levels whose determines keys match no other level's key go straight to the front in
        // input order. Levels that determine another level, and levels with no determines keys, go
        // into a HashMap and are appended after sortLevelDeterminesList. Example: Y determines key
        // m, M has key m and no determines keys, and Q determines key z that no level has; Q goes
        // first, then M and Y sort to give [Q, M, Y].
        final List<DimensionLevel> defaultSortedLevelList = new ArrayList<DimensionLevel>();

        final Map<DimensionLevel, Integer> levelDeterminesList = new HashMap<DimensionLevel, Integer>();

        for (final DimensionLevel level : levelList)
        {

            final String levelName = level.getName();
            String[] levelDeterminesKeys = level.getLevelDeterminesKeys();

            // Counts how many other levels this level determines; a level is counted once even if
            // several of this level's keys equal its key.
            int i = 0;
            // determine if this level determines no other levels
            if (levelDeterminesKeys.length > 0)
            {
                for (final DimensionLevel childLevel : levelList)
                {
                    final String childLevelName = childLevel.getName();
                    final String childLevelKey = childLevel.getLevelKey();
                    // A level never counts itself; names are compared ignoring case.
                    if (!levelName.equalsIgnoreCase(childLevelName))
                    {
                        for (String levelDeterminesKey : levelDeterminesKeys)
                        {
                            if (childLevelKey!=null && childLevelKey.equalsIgnoreCase(levelDeterminesKey))
                            {
                                /*
                                 * If this level determines another level in the list then add to
                                 * the level determines list
                                 */
                                i++;
                                break;
                            }
                        }
                    }
                }

                if (i == 0)
                {
                    /*
                     * This is an individual hierarchical level - therefore order is explicit
                     */
                    defaultSortedLevelList.add(level);
                }
                else
                {
                    /*
                     * This is a potential parent hierarchy level but cannot confirm that it has a
                     * child relationship without examining each subsequent level. Therefore add to
                     * list so that we can determine if it is indeed a parent level
                     */
                    levelDeterminesList.put(level, Integer.valueOf(i));
                }
            }
            else
            {
                levelDeterminesList.put(level, Integer.valueOf(0));
            }
        }
        // These levels lose their input order: their starting order comes from HashMap iteration,
        // and only the comparator moves related pairs.
        defaultSortedLevelList.addAll(sortLevelDeterminesList(new LinkedList<DimensionLevel>(
                levelDeterminesList.keySet())));
        return defaultSortedLevelList;
    }

    /**
     * Sort the list of level that determine other levels. Parent levels with child levels should
     * appear first in the list and then the children.
     * 
     * @param levelList
     *            - the list of dimension levels to sort
     * @return - the sorted list of dimension levels
     */
    private static List<DimensionLevel> sortLevelDeterminesList(List<DimensionLevel> levelList)
    {

        // Sorts levelList in place and returns the same list. The comparator places a level after
        // any level it determines (a determines key equal, ignoring case, to the other's level
        // key) and returns 0 for unrelated pairs, which the stable sort leaves in their current
        // order.
        Collections.sort(levelList, new Comparator<DimensionLevel>()
        {
            @Override
            public int compare(DimensionLevel level1, DimensionLevel level2)
            {
                if (level1 == level2)
                {
                    return 0;
                }
                String[] levelDeterminesKeys = level1.getLevelDeterminesKeys();
                for (String str : levelDeterminesKeys)
                {
                    /*
                     * The first level determines the second level therefore level 1 should appear
                     * after level 2 in the list
                     */
                    if (str.equalsIgnoreCase(level2.getLevelKey()))
                    {
                        return 1;
                    }
                }
                // Reached only when level1 determines nothing in level2, so when two levels
                // determine each other, level1 sorts after level2.
                for (String str : level2.getLevelDeterminesKeys())
                {
                    if (str.equalsIgnoreCase(level1.getLevelKey()))
                    {
                        return -1;
                    }
                }
                return 0;
            }
        });

        return levelList;
    }

    @Override
    protected void initialisePanel() {
        super.initialisePanel();

        hierarchyDimensionChooser.setProvider(this.getProvider());
        Hierarchy updatedObject = (Hierarchy) getUpdatedObject();
		String dimensionName = updatedObject.getDimensionName();
        // Looks up the attribute dimension by name in the hierarchy's schema; when the provider
        // returns none, a name-only AttributeDimension is put in the chooser so the name still
        // shows and is committed.
        if (dimensionName != null) {
            try {
                DBObject attDim = getProvider().getObject(
        "ATTRIBUTE DIMENSION",updatedObject.getSchema(),	dimensionName);
                if (attDim== null) {
                    attDim = new AttributeDimension(null, dimensionName, null);
                }
                hierarchyDimensionChooser.setDBObject(attDim);
            } catch (DBException ex) {
                // On a lookup failure the error dialog is titled with the exception's localized
                // message, or its class when that is empty, and carries the
                // FETCH_DIMENSION_LIST_TITLE text; the chooser then gets the same name-only
                // dimension.
                String message = HCSArb.get("FETCH_DIMENSION_LIST_TITLE");
                String title = ex.getLocalizedMessage();
                if (title == null || title.length() == 0) {
                    title = ex.getClass().toString();
                }
                MessageDialog.error(Ide.getMainWindow(), title, message, null);
                hierarchyDimensionChooser.setDBObject(new AttributeDimension(null, dimensionName, null));
            }
        }

       // Runs after the chooser holds the dimension, because both lists are filled from the
       // chooser's object. getHierarchyLevelsReverse yields the display order, which is the
       // reverse of the stored order that commitPanel assigns.
       if (isEditing()) {
            AttributeDimension ad = (AttributeDimension)hierarchyDimensionChooser.getDBObject();
            HierarchyLevel[] hlArray = ((Hierarchy) getUpdatedObject())
                    .getHierarchyLevelsReverse(); // Get original order of hierarch levels eg. from least to most detailed
            // Configure the panel to set the file dimension levels in the correct order
            initPickerToWithSelectedLevels(hlArray, ad);
            initPickerFromWithAvailableLevels(hlArray, ad);
        }
    }
    
    @Override
    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        Hierarchy updatedObject = (Hierarchy) getUpdatedObject();
        // When the chooser is empty, a null dimension name and a null dimension are stored.
        String dName = null;
        if (hierarchyDimensionChooser.getDBObject() != null) {
            dName=hierarchyDimensionChooser.getDBObject().getName();
        }
        updatedObject.setDimensionName(dName);
        updatedObject.setDimension((AttributeDimension)hierarchyDimensionChooser.getDBObject());

        /*
         * Add HierarchyLevel DBObject to hierarchy - it is the responsibility of the Hierarchy
         * Wizard to make sure that the levels in the shuttle selected list are in the correct order
         */
        DimensionLevel[] dimLevels = new DimensionLevel[this.selectedObjectListModel.getSize()];
        for (int i = 0; i < this.selectedObjectListModel.getSize(); i++) {
            dimLevels[i] = (DimensionLevel) this.selectedObjectListModel.getElementAt(i);
        }

        // Arrays.asList is backed by dimLevels, so the reverse happens in place and the bottom
        // entry of the selected list gets order 0. Example: selected [Year, Quarter, Month] is
        // stored as Month 0, Quarter 1, Year 2.
        List<DimensionLevel> dimList = Arrays.asList(dimLevels);
        Collections.reverse(dimList);

        // The hierarchy's levels are reset first, so each commit rebuilds them wholly from the
        // shuttle.
        updatedObject.setHierarchyLevels(null);
        int order = 0;
        for (DimensionLevel level : dimList) {
            HierarchyLevel hierLevel = new HierarchyLevel(
                    ((Hierarchy) getUpdatedObject()), level);
            hierLevel.setHierLevelOrder(order++);
            updatedObject.addHierarchyLevel(hierLevel);
        }
    }

    /**
     * Builds a read-only table with two columns, level and determined key, which updateDetermines
     * fills; it sits in a scroll pane under a titled bar with a 350 by 200 minimum size.
     */
    private JComponent createDeterminesTable() {
        tableModel = new DefaultTableModel();
        table = new JTable(tableModel) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        tableModel.setColumnIdentifiers(new String[] {
                HCSArb.getString("DETERMINES_PANEL_LEVEL_COLUMN"),
                HCSArb.getString("DETERMINES_PANEL_DETERMINES_COLUMN") });
        ComponentWithTitlebar titleBar = new ComponentWithTitlebar();
        titleBar.setLabel(new JLabel(HCSArb.getString("HIERARCHY_DETERMINES_TITLE")));
        JScrollPane sp = new JScrollPane(table);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        titleBar.setComponent(sp);
        titleBar.setMinimumSize(new Dimension(350,200));
        return titleBar;
    }

    /**
     * Both list models and lists are created before the shuttle is built. The selected side uses a
     * ReorderableListPicker so the user can set level order, and the available side uses a
     * ListPicker whose item sort is replaced.
     */
    private Shuttle createShuttlePanel() {
        // Create DefaultListModel objects to hold the levels for the shuttle object
        allObjectListModel = new DefaultListModel();
        allObjectList = new JList(allObjectListModel);

        selectedObjectListModel = new DefaultListModel();
        selectedObjectList = new JList(selectedObjectListModel);

        shuttle = new Shuttle();
        shuttle.setName("shuttle");
        shuttle.setButtonsShown(15);

        // Configure the TO shuttle panel with re-orderable lists
        ListPicker tp = new ReorderableListPicker(selectedObjectList);
        shuttle.setToPicker(tp);

        ListPicker fp = new ListPicker(allObjectList) {
            // Entries are copied out, the model is cleared and refilled in
            // getDefaultSortedLevelList order, so items moved back into the available list follow
            // the same determines-based order that initPickerFromWithAvailableLevels gives.
            protected synchronized void sortItems() {
        		// Sort the allObjectListModel levels - put levels with no parents at the top of the list 
        		// followed by the child levels
            	
        		List<DimensionLevel> mainLevelHierarchyList = new ArrayList<DimensionLevel>();
        		      	  
            	for (int i = 0; i < allObjectListModel.size(); i++) {
            		mainLevelHierarchyList.add ((DimensionLevel) allObjectListModel.get(i));
            	}
            	
            	allObjectListModel.removeAllElements();
            	
            	//Now sort the list so that parent levels appear
        		List<DimensionLevel> sortedList = getDefaultSortedLevelList(mainLevelHierarchyList);
        		
        		for (DimensionLevel dimLevel : sortedList) {
    				allObjectListModel.addElement(dimLevel);
        		}				
        	}
        };

        fp.setItemsSorted(true);
        shuttle.setFromPicker(fp);

        // get localized label for the FROM field
        String titleString = HCSArb.getString("HIERARCHY_AVAIL_LEVELS");
        JLabel titleLabel = new JLabel(titleString);
        titleLabel.setName("fromListLabel");
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        shuttle.add(titleLabel, "FromHeader");
        titleLabel.setLabelFor(fp.getList());

        // get localized label for the TO field
        titleString = HCSArb.getString("HIERARCHY_SELECTED_LEVELS");
        titleLabel = new JLabel(titleString);
        titleLabel.setName("toListLabel");
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        shuttle.add(titleLabel, "ToHeader");

        shuttle.setMinimumSize(new Dimension(350,125));
        
        // The label variable has been reused, so this binds the selected-levels label to the
        // reorderable list.
        titleLabel.setLabelFor(tp.getList());

        shuttle.setEnabled(true);
        selectedObjectList.setEnabled(true);
        allObjectList.setEnabled(true);
        return shuttle;
    }

    @Override
    protected void initialiseComponents() {
        super.initialiseComponents();

        registerDescriptionFields();
        
        ComponentFactory compFactory = this.getComponentFactory();

        // Chooser listing the attribute dimensions of the hierarchy's schema
        hierarchyDimensionChooser = new DBObjectChooser(null, 
                new DimensionLister(this.getProvider()), 
                DBObjectCriteria.createCriteria("ATTRIBUTE DIMENSION",
                        ((Hierarchy)getUpdatedObject()).getSchema(), 
                        "%"), new String[] { "ATTRIBUTE DIMENSION" }); 
        // The resource helper sets up this label for the chooser under the name dimensionChooser.
        JLabel label = new JLabel();
        getHelper().getResourceHelper().resLabel(label, 
                hierarchyDimensionChooser, 
                HCSArb.getString("DIMENSION_LABEL"), "dimensionChooser");
       
        shuttle = createShuttlePanel();
        compFactory.registerComponent(shuttle,"hierarchyLevels");
        
        setLayout(new BorderLayout());

        JPanel general = new JPanel();
        general.setName("pnlContext");
        general.setLayout(new GridBagLayout());
        
        // Description fields take the first rows, and the returned index is the dimension row. The
        // shuttle goes on the next row, spans three columns and takes all extra space.
        int yIndex = layoutDescriptionFields(general);
        general.add(label,new GridBagConstraints(0, yIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        general.add(hierarchyDimensionChooser, new GridBagConstraints(1, yIndex, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
       
        yIndex++;
        general.add(shuttle, new GridBagConstraints(0, yIndex, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 5, 0, 5), 0, 0));
        yIndex++;

        add(general);

        // Any chooser change clears the selected levels through dimensionSelectionChanged.
        hierarchyDimensionChooser.addChangeListener(
                new DBObjectChooser.ChangeListener() {
                    public void chooserChanged(DBObjectChooser chooser, DBObjectID dbObjectID) {
                        dimensionSelectionChanged();
                    }
                });
    }
}
