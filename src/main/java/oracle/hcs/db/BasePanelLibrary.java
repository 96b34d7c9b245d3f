/*
 * Editor panel library for HCS objects that tracks what a commit changes and keeps dependent
 * objects usable. commitToProvider diffs the original against the updated object into
 * MetadataChange entries, looks up dependents, lets the superclass commit, and on success queues
 * navigator refreshes for dependent hierarchies and analytic views. showEditorAfterCommit then
 * recompiles those dependents and lists any still invalid in a dialog. It relies on
 * dBEditorConfig, commitChanges, dependencies and conn set by commitToProvider, so it must run
 * after it. isSourceValid stores the object's schema, name, type and source metadata before
 * calling validateSource. Subclasses supply the object type and how changes are detected.
 */
package oracle.hcs.db;

import java.awt.Window;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSCompileDDLGenerator;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.hcs.db.panels.InvalidDependenciesDialog;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.util.SourceValidator;
import oracle.ide.Ide;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Base class for <tt>PanelLibrary</tt>s that involve editing an HCS Contents Objects.
 */
public abstract class BasePanelLibrary extends PanelLibrary implements SourceValidator
{

  /**
   * Set by shouldValidateOnExit from the traversable it receives.
   */
  private Namespace namespace = null;
  private String schemaName;
  private String objName;
  private String objectType;
  private SourceMetadata sourceMetaData;
  /**
   * Query definitions file passed to SourceMetadata.
   */
  private final String SOURCE_QUERY_XML_FILE = "sourcequeries.xml";

  protected Namespace getNamespace()
  {
    return namespace;
  }
  
  private DBObjectProvider dbObjectProvider;
  private DBEditorConfig dBEditorConfig;
  private List<AbstractSchemaObjectWithDesc> dependencies;
  /**
   * Created anew on each showEditorAfterCommit run that compiles, and then also used to count
   * compile errors.
   */
  private HCSCompileDDLGenerator compileStatementsGeneratorHelper;
  private List<MetadataChange> commitChanges;
  /**
   * Set only after a successful commit with changes, which is exactly when showEditorAfterCommit
   * compiles.
   */
  private Connection conn;
  private static final Logger LOG = Logger.getLogger(BasePanelLibrary.class.getName());

    public BasePanelLibrary(String coNames)
    {
        super(coNames);
    }
    
    /**
     * This method returns true by default.  If for any reason an object should override that behavior,
     * it should override this method and return false.
     */
    public boolean canReplaceByDefault()
    {
        return true;
    }
    
    public boolean shouldResetObjectBeforeEdit(DBEditorConfig editor)
    {
        // always reset object before edit.
        return true;
    }
  
  @Override
  public boolean showEditorAfterCommit()
  {
    // The dialog is shown only when at least one dependent still reports a compile error after
    // recompiling.
    if( shouldCompileDependenciesAfterCommit() )
    {
      compileStatementsGeneratorHelper = new HCSCompileDDLGenerator();
      
      /* Recompile the dependent objects, then report any that remain invalid. */
      compileDependencies(conn, dependencies);
    
      boolean showDependencies = compileStatementsGeneratorHelper.getCompileErrorsCount(conn, dependencies) > 0;
             
      if ( showDependencies == true )
      {
        String name = dBEditorConfig.getUpdatedObject().getName();
        new InvalidDependenciesDialog(dependencies, compileStatementsGeneratorHelper, dbObjectProvider, name).display();
      }
    }
      
    return super.showEditorAfterCommit();
  }

  /**
   * True only when the commit succeeded, it was an edit, at least one change was recorded and the
   * object has dependents.
   */
  private boolean shouldCompileDependenciesAfterCommit()
  {
    boolean shouldCompile = false;
    if (dBEditorConfig.getResult().equals(DBEditorConfig.Result.SUCCESS))
    {
      if (dBEditorConfig.isEdit() && !commitChanges.isEmpty())
      {
        if (!dependencies.isEmpty())
        {
          shouldCompile = true;
        }
      }
    }
    return shouldCompile;
  }
  
  /**
   * Returns the class that is responsible for displaying the contents object's DDL.
   * 
   * @return the class that is responsible for displaying the contents object's DDL
   */
    protected Class<? extends Traversable> getDDLPanel()
    {
        return HCSDDLPanel.class;
    }  

    public Map<String, Object> getProperties()
    {
        // A new, empty map is returned on each call.
        Map<String, Object> props = new HashMap<String, Object>();

        return props;
    }

  /**
   * Stores the namespace before delegating the validation check.
   */
  @Override
  public boolean shouldValidateOnExit( BaseEditorPanel editorPanel,
                                        Namespace navTraversable)
  {
    namespace = navTraversable;
    return super.shouldValidateOnExit( editorPanel, namespace );
  }

  protected abstract HCSSyntaxType getObjectType();
  
  /**
   * Diffs the original and updated objects with the provider's diff engine and lets the subclass
   * collect changes from the result.
   */
  private List<MetadataChange> getChildObjectChanges(DBEditorConfig dbc)
  {
    List<MetadataChange> chngs = new ArrayList<MetadataChange>();
    DBObjectProvider prov = dbc.getProvider();
    Difference diff = prov.getDiffEngine().difference(dbc.getOriginalObject(), dbc.getUpdatedObject());
    addMetadataChanges(dbc.getUpdatedObject(), diff, chngs);
      
    return chngs;
  }
  
  /*
   * returns true if the change list already contains changes for the object type passed in
   */
  protected abstract boolean containsChanges(List<MetadataChange> co, HCSSyntaxType objectLabel);
  
  protected abstract void addMetadataChanges(final SystemObject obj, final Difference diff, final List<MetadataChange> existingChanges);

  /*
   * add any changes to the named property to the change list
   */
  protected void addMetadataChanges(SystemObject obj, String name, Difference diff, List<MetadataChange> co, HCSSyntaxType objectLabel)
  {
    // getChildDifference may return null, which the four-argument overload treats as no change.
    addMetadataChanges(obj, diff.getChildDifference(name, false), co, objectLabel);
  }
  
  /*
   * fetch changed properties (one level down) and add them to a properties list
   */
  protected void addMetadataChanges(final SystemObject obj, final Difference diff, final List<MetadataChange> existingChanges, HCSSyntaxType objectLabel)
  {
    // By the containsChanges contract, once the list holds any change for this label nothing more
    // is added, so at most one property call per label contributes.
    if (containsChanges(existingChanges, objectLabel))
      return;
    
    // With child differences, each differing child becomes a change named by its property; without
    // children, a differing diff becomes one change for the object alone.
    if (diff != null && diff.getChildren().size() > 0)
    {
      for (Difference d: diff.getChildren())
      {
        if (d.isSame())
          continue;
        MetadataChange mc = new MetadataChange(obj.getName(), d.getPropertyName(), objectLabel);
        existingChanges.add(mc);
      }
    }
    else if (diff != null && !diff.isSame())
    {
      MetadataChange mc = new MetadataChange(obj.getName(), objectLabel);
      existingChanges.add(mc);
    }
  }
  
  /**
   * record the changes made to the edited object and commit it to the provider
   * 
   * @param dbc the editor configuration being committed
   */
  @Override
  public void commitToProvider( DBEditorConfig dbc)
  {
    // Reset on every commit so counts from an earlier commit do not trigger compiling.
    commitChanges = new ArrayList<MetadataChange>();
    
    dBEditorConfig = dbc;
    SystemObject updatedObj;
    SystemObject originalObj;
    String originalName = "";
    
    // Creating a new object records one change that carries the new name in both name arguments.
    if( dbc.getOriginalObject() == null )
    {
      // record the object name
      updatedObj = dbc.getUpdatedObject();
      MetadataChange co = new MetadataChange(updatedObj.getName(), updatedObj.getName(), getObjectType());
      commitChanges.add(co);
    }
    else
    {
      originalObj = (SystemObject)dbc.getOriginalObject();
      originalName = originalObj.getName();
      updatedObj = (SystemObject)dbc.getUpdatedObject();
      dbObjectProvider = dbc.getProvider();
      Difference diff = dbObjectProvider.getDiffEngine().difference(dbc.getOriginalObject(), dbc.getUpdatedObject());
      
      // record the changes
      addParentObjectChanges(originalObj, updatedObj, commitChanges);
      // Order matters with the containsChanges check: the first of these properties that yields a
      // change fills the list for this label and later calls add nothing.
      addMetadataChanges(updatedObj, "caption", diff, commitChanges, getObjectType());
      addMetadataChanges(updatedObj, "description", diff, commitChanges, getObjectType());
      addMetadataChanges(updatedObj, "languageDescriptions", diff, commitChanges, getObjectType());
      addMetadataChanges(updatedObj, "forceCreate", diff, commitChanges, getObjectType());
      commitChanges.addAll(getChildObjectChanges(dbc));
    }
    
    OracleDatabaseImpl connection = (OracleDatabaseImpl) dbc.getProvider();
    String schema = dbc.getSchema().getName();
    // Looked up before the superclass commit, by the original name, which is empty when creating;
    // the default lookup returns no dependents.
    dependencies = getDependencies( schema,  connection, originalName );
    
    super.commitToProvider( dbc);

    // Navigator refresh happens only after a successful commit that recorded changes.
    if (dbc.getResult().equals(DBEditorConfig.Result.SUCCESS) && !commitChanges.isEmpty())
    {
      String schemaName = dbc.getSchema().getName();
      conn = ((oracle.javatools.db.Database)dbc.getProvider()).getConnection();
      String connName = Connections.getInstance().getConnectionName(conn);
      
      if (dbc.isEdit() && !this.dependencies.isEmpty())
      {
        boolean foundHier = false;
        boolean foundAV = false;
        // Stops scanning once at least one hierarchy and one analytic view have been seen.
        for (AbstractSchemaObjectWithDesc obj : this.dependencies)
        {
          String type = obj.getType();
          if (!foundHier && type.equals("HIERARCHY"))
            foundHier = true;
          else if (!foundAV && type.equals("ANALYTIC VIEW"))
            foundAV = true;
          
          if (foundHier && foundAV)
            break;
        }
        
        List<DBObject> refreshObjects = new ArrayList<DBObject>();
        if (foundHier)
        {
          // Builds the navigator URL of this schema's folder for the object type, so the whole
          // folder reloads.
          URL refreshURL = DBURLFormatHelper.getURL("sqldev.nav",  connName, "", schemaName, "HIERARCHY");
          refreshObjects.add(new DBObject(refreshURL));
        }
        if (foundAV)
        {
          URL refreshURL = DBURLFormatHelper.getURL("sqldev.nav",  connName, "", schemaName, "ANALYTIC VIEW");
          refreshObjects.add(new DBObject(refreshURL));
        }
    
        for (final DBObject ndo : refreshObjects)
        {
          // Each refresh is posted to the Swing event thread; ndo is final so the Runnable can
          // capture it.
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              refreshNavigator(ndo);
            }
          });
        }
      }
    }
  }
  
  /**
   * Returns no dependents by default, which turns off compiling and refreshing; subclasses
   * override it to supply them.
   */
  protected List<AbstractSchemaObjectWithDesc> getDependencies( String schema, OracleDatabaseImpl connection, String oName )
  {
    return Collections.emptyList();
  }  
  
  private void compileDependencies(Connection conn, List<AbstractSchemaObjectWithDesc> dependencies)
  {
    compileStatementsGeneratorHelper.compileDependencies(dependencies, conn);
  }
  
  /*
   * add a the change to the commit change list if the parent object name was updated
   */
  protected void addParentObjectChanges(SystemObject originalObj, SystemObject updatedObj, List<MetadataChange> co)
  {  
    // A change in name that is more than a change in case is recorded as a change named by the new
    // name.
    if (!originalObj.getName().equalsIgnoreCase(updatedObj.getName()))
    {
      MetadataChange change = new MetadataChange(updatedObj.getName(), updatedObj.getName(), getObjectType());
      co.add(change);  
    }
  }
  
    public void reconcileDependencies( oracle.javatools.db.Database db, SystemObject originalObject, SystemObject updatedObject )
    {
    }   
  
  public void showForceCreateWarning(Window wind)
  {
    MessageDialog.information(wind, HCSArb.getString("FORCE_WARNING_MSG"), 
             HCSArb.getString("FORCE_WARNING_TITLE"), null);
  }     

  /**
   * display an error message
   * @param title
   * @param msg
   */
  protected void showErrorMessage(String title, String msg)
  {
    MessageDialog.error( Ide.getMainWindow(),msg,title, null );
  }
   
  /**
   * Validate the source of the updated object
   *
   * @param dbc
   */
  protected boolean isSourceValid(DBEditorConfig dbc)
  {
    // Valid exactly when validateSource returns a null message; the fields set here are readable
    // afterwards through the public getters.
    AbstractSchemaObjectWithDesc updObj = (AbstractSchemaObjectWithDesc) dbc.getUpdatedObject();
    setSourceMetadata(dbc.getProvider());
    setSchemaName(updObj.getSchema().getName());
    setObjectName(updObj.getName());
    setObjectType(updObj.getType());
    String qnm = getSourceQualifiedName(updObj);
    String sqname = dbc.getProvider().getExternalName(qnm);
    String errmsg = validateSource(sqname);
    if( errmsg == null )
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  private void setSourceMetadata(DBObjectProvider pobj)
  {
    OracleDatabaseImpl orc = (OracleDatabaseImpl) pobj;
    // The provider must be an OracleDatabaseImpl; its connection is used with the query file.
    sourceMetaData = new SourceMetadata(SOURCE_QUERY_XML_FILE, orc.getConnection());

  }

  private void setSchemaName(String sn)
  {
    schemaName = sn;
  }

  private void setObjectName(String nm)
  {
    objName = nm;
  }

  private void setObjectType(String ty)
  {
    objectType = ty;
  }

  public String getSchemaName()
  {
    return schemaName;
  }

  public String getUpdObjectName()
  {
    return objName;
  }

  
  public String getUpdObjectType()
  {
    return objectType;
  }

  public SourceMetadata getSourceMetadata()
  {
    return sourceMetaData;
  }

  protected String getSourceQualifiedName(AbstractSchemaObjectWithDesc dbO)
  {
    // Returns an empty name by default; subclasses override it to name their source object.
    String sq = "";
    return sq;
  }  

  protected void refreshNavigator(DBObject obj)
  {
    // Marks the action as a reload and runs the post-process callback for the node immediately.
    ObjectAction oa = new ObjectAction();
    oa.setReload(true);
    ObjectActionController.getPostProcessCallback(oa, obj).run();
  }
}
