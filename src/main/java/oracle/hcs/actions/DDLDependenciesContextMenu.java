/*
 * Adds a submenu to the IDE context menu that gathers the DDL for the selected analytic views,
 * attribute dimensions and hierarchies, together with the dimensions and hierarchies they depend
 * on. It delivers the result to a file, a new SQL worksheet or the system clipboard. menuWillShow
 * validates the selection, loads the schema model behind a progress bar and stores the schema,
 * connection and owner in fields. Each menu item then calls createDependenciesDDL, which walks the
 * model and appends headers and DBMS_METADATA text to the shared ddl buffer, emitting each name
 * once. Every menu display starts with an empty buffer and an empty name set.
 */
package oracle.hcs.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.util.SchemaRunnable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFactory;
import oracle.javatools.dialogs.MessageDialog;

public class DDLDependenciesContextMenu implements ContextMenuListener {
    private HCSSchema schema;
    private Connection conn;
    /**
     * The script being built. It is recreated in menuWillShow and appended to by
     * createDependenciesDDL.
     */
    private StringBuilder ddl;
    private String owner;
    /**
     * Names already written to ddl, so a hierarchy reached through both a dimension and an
     * analytic view appears only once. Matching is by name only, whatever the object type.
     */
    private HashSet<String> existingObjects;
    /**
     * Object type names in the underscored form passed to DBMS_METADATA.GET_DDL, unlike the spaced
     * names DBObject reports.
     */
    private final String ATTRIBUTE_DIMENSION_TYPE = "ATTRIBUTE_DIMENSION";
    private final String HIERARCHY_TYPE = "HIERARCHY";
    private final String ANALYTIC_VIEW_TYPE =  "ANALYTIC_VIEW";
    private final String LINE_SEPARATOR =
        "\n----------------------------------------------------------------\n";
    /**
     * Filled with the type and then the name, for example '-- HIERARCHY TIME_HIER DDL'.
     */
    private final String HEADER = "-- %s %s DDL";     
    private final String SQL_EXTENSION = ".sql";     
    private final String SEMICOLON = ";";     
    private static final Logger LOG =
        Logger.getLogger(DDLDependenciesContextMenu.class.getName());

    public DDLDependenciesContextMenu() {
        super();
    }

    @Override
    public void menuWillShow(ContextMenu contextMenu) {
        Context context = contextMenu.getContext();
        Element[] elements = context.getSelection();
        DBObject dbobject;
        List<DBObject> parentObjects;
        List<DBObject> hchyNodes;
        String type;

        // With nothing selected, the menu is left unchanged.
        if (elements == null || elements.length <= 0) {
            return;
        }
        parentObjects = new ArrayList<DBObject>();
        hchyNodes = new ArrayList<DBObject>();
        boolean haveAV = false;
        
        for (Element node : elements){
            dbobject = new DBObject(node);
            type = dbobject.getObjectType();
            
            // A node of unknown type, or of any type other than attribute dimension, analytic view
            // or hierarchy, cancels the submenu for the whole selection.
            if(type == null){
                return;
            }else if (!(type.equals("ATTRIBUTE DIMENSION") || type.equals("ANALYTIC VIEW"))){
                if(type.equals("HIERARCHY")){
                    hchyNodes.add(dbobject);
                }else{
                    return;    
                }
            }else {
                // This is set for attribute dimensions as well as analytic views, so a selection
                // made only of hierarchies produces no submenu.
                haveAV = true;
                parentObjects.add(dbobject);
            }

        }
       
        // Hierarchies are placed after the dimensions and views. Any hierarchy already emitted as
        // a dependency is then skipped by existingObjects instead of being written twice.
        if (hchyNodes.size() > 0){
            parentObjects.addAll(hchyNodes);      
        }

        if(!haveAV){
            return;
        }

        ddl = new StringBuilder();
        
        try {
            // Load the schema behind a progress bar
            SchemaRunnable schemaRunnable =
                new SchemaRunnable(parentObjects.get(0).getConnectionName(),parentObjects.get(0).getSchemaName());

            // The schema is loaded using the first selected object's connection and schema name,
            // behind a progress bar that cannot be cancelled.
            ProgressBar progressBar = new ProgressBar(Ide.getMainWindow(), HCSArb.getString("SCHEMA_LOADING_PROGRESS_TITLE"), schemaRunnable, true);
            progressBar.setCancelable(false);
            schemaRunnable.setProgressBar(progressBar);
            progressBar.start(HCSArb.getString("SCHEMA_LOADING_PROGRESS_MESSAGE"), null);

            // An exception captured by the runnable is rethrown so the catch below logs it, and no
            // submenu is added.
            if (schemaRunnable.getException() != null) {
                throw schemaRunnable.getException();
            }

            schema = schemaRunnable.getSchema();

        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage());
            return;
        }

        // All later DDL queries use the first selected object's connection, with its schema name
        // as owner.
        conn = parentObjects.get(0).getConnection();
        owner = parentObjects.get(0).getSchemaName();
        existingObjects = new HashSet<String>();

        JMenu menu = new JMenu(HCSArb.get("DDL_DEPENDENCIES_MENU_TITLE"));
        JMenuItem saveToFile = new JMenuItem(HCSArb.get("DDL_DEPENDENCIES_SAVE_TO_FILE"));
        JMenuItem saveToWorksheet =
            new JMenuItem(HCSArb.get("DDL_DEPENDENCIES_SAVE_TO_WORKSHEET"));
        JMenuItem saveToClipboard =
            new JMenuItem(HCSArb.get("DDL_DEPENDENCIES_SAVE_TO_CLIPBOARD"));

        menu.add(saveToFile);
        menu.add(saveToWorksheet);
        menu.add(saveToClipboard);

        // Each action regenerates the DDL into the buffer created for this menu display before
        // delivering it.
        saveToFile.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    createDependenciesDDL(parentObjects);
                    saveToFile();
                }
            });

        saveToWorksheet.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    createDependenciesDDL(parentObjects);
                    // Opens a new worksheet holding the script, bound to the connection's
                    // registered name.
                    RaptorDBAddin.getSqlOpener().openNewEditor(ddl.toString(),
                                                               Connections.getInstance().getConnectionName(conn));
                }
            });

        saveToClipboard.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    createDependenciesDDL(parentObjects);
                    Transferable transferableString =
                        new Transferable() {
                            @Override
                            public DataFlavor[] getTransferDataFlavors() {
                                return new DataFlavor[] { DataFlavor.stringFlavor };
                            }

                            @Override
                            public boolean isDataFlavorSupported(DataFlavor flavor) {
                                return (flavor == DataFlavor.stringFlavor || flavor == DataFlavor.plainTextFlavor);
                            }

                            @Override
                            public Object getTransferData(DataFlavor flavor) {
                                return ddl.toString();
                            }

                        };
                    // Passing no clipboard owner means no callback is made when another
                    // application replaces the contents.
                    java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferableString,
                                                                                          null);
                }
            });
        contextMenu.add(menu);
        
    }

    @Override
    public void menuWillHide(ContextMenu contextMenu) {
        // Nothing needs to be done here
    }

    @Override
    public boolean handleDefaultAction(Context context) {
        // No default action
        return false;
    }
    
    /**
     * Walks the list in order and appends each object's DDL around its dependencies. An attribute
     * dimension is followed by its hierarchies, and an analytic view is preceded by its dimensions
     * and hierarchies. Dimensions and views not found in the loaded schema are skipped entirely,
     * while hierarchies are queried without any lookup.
     */
    private void createDependenciesDDL(List<DBObject> undeclaredprimaryObjects){
        
        for (DBObject dbObject : undeclaredprimaryObjects){
            String type = dbObject.getObjectType();

            if (type.equalsIgnoreCase("ATTRIBUTE DIMENSION")){
                String dimName = dbObject.getObjectName();
                AttributeDimension dimension = schema.findDimension(dimName);
            
                if(dimension != null){
                   addObjectDDL(dimName,ATTRIBUTE_DIMENSION_TYPE,"ATTRIBUTE DIMENSION"); 
                   createDimensionDependenciesDDL(dimension);
                }
            }
            if (type.equalsIgnoreCase("HIERARCHY")){
                addObjectDDL(dbObject.getObjectName(),HIERARCHY_TYPE,"HIERARCHY"); 
            }

            if (type.equalsIgnoreCase("ANALYTIC VIEW")){
               
                String caretakerAVName = dbObject.getObjectName();
                AnalyticView analyticViewObject = schema.findAV(caretakerAVName);

                if(analyticViewObject != null){
                   // Dependencies are written first. The view itself is appended directly rather
                   // than through addObjectDDL, so it is not recorded in existingObjects.
                   createAnalyticViewDependenciesDDL(analyticViewObject);
                   addHeader(analyticViewObject.getName(),"ANALYTIC VIEW");
                   ddl.append(getDDL(dbObject.getObjectName(),owner,"ANALYTIC_VIEW"));
                 }
            }
        }
    
    }

    /**
     * Adds every hierarchy the schema associates with the dimension, deduplicated by name.
     */
    private void createDimensionDependenciesDDL(AttributeDimension dim){
        List<Hierarchy> hchys = schema.getHierarchies(dim);

        for(Hierarchy hchy : hchys){
            addObjectDDL(hchy.getName(),HIERARCHY_TYPE,"HIERARCHY");
        }
    }
   
   /**
    * For each dimensionality, adds the dimension and then its hierarchies. Null dimension or
    * hierarchy references are skipped.
    */
   private void createAnalyticViewDependenciesDDL(AnalyticView av){
        List<AVDimensionality> avdims = java.util.Arrays.asList(av.getDimensions());

        for(AVDimensionality avdim : avdims){
            AttributeDimension dim = avdim.getDimension();

            if(dim != null){
               addObjectDDL(dim.getName(),ATTRIBUTE_DIMENSION_TYPE,"ATTRIBUTE DIMENSION");
            }

            AVHierarchy[] hchys = avdim.getHierarchies();

            for(AVHierarchy hchy : hchys){
                Hierarchy h = hchy.getHierarchy();

                if(h != null){
                   addObjectDDL(h.getName(),HIERARCHY_TYPE,"HIERARCHY"); 
                }
            }
        }
    } 

    /**
     * Appends the header and DDL only the first time a name is seen, then remembers the name.
     */
    private void addObjectDDL(String objName,String objType,String header){

        if(!existingObjects.contains(objName)){
           addHeader(objName,header);
           ddl.append(getDDL(objName,owner,objType));
           existingObjects.add(objName);
        }
    }

    /**
     * Surrounds the header with separator lines, each of which starts and ends with a newline.
     */
    private void addHeader(String name,String type){
        ddl.append(LINE_SEPARATOR);
        ddl.append(String.format(HEADER,type,name));
        ddl.append(LINE_SEPARATOR);
    }

    /**
     * Fetches the object's DDL with DBMS_METADATA.GET_DDL, passing type, name and owner as bind
     * variables.
     */
    public String getDDL(String name,String owner,String type) {
        String dbmsddl = "";

        try {
            DBUtil dbu = DBUtil.getInstance(conn);
            Map<String, Object> vars = new HashMap<String, Object>();
            vars.put("owner", owner);
            vars.put("objName", name);
            vars.put("type", type);

            final String sqlstmt =
                "select DBMS_METADATA.GET_DDL(:type, :objName, :owner) from dual";

            // The connection is locked for the query and unlocked in finally, even when the query
            // fails.
            Connections.getInstance().lock(conn);
            dbmsddl =   dbu.executeReturnOneCol(sqlstmt, vars);
            SQLException exception = dbu.getLastException();
            
            // DBUtil reports errors through getLastException rather than throwing. The error is
            // rethrown only to reach the log below and is not passed to the caller.
            if(exception != null){
                throw exception;
            }
        } catch (SQLException sqle) {
            LOG.log(Level.SEVERE, sqle.getLocalizedMessage(), sqle);
        }
        finally{
            Connections.getInstance().unlock(conn);
        }

        // Makes the text end with ';', so 'CREATE X' becomes 'CREATE X;' and text already ending
        // in ';' is unchanged. Only the last character is checked, so text ending in whitespace
        // still gets a ';' after it.
        if(dbmsddl.length() > 0){
            String lastChar = dbmsddl.substring(dbmsddl.length() - 1);

            if(!lastChar.equals(SEMICOLON)){
               dbmsddl = String.format("%s" + SEMICOLON, dbmsddl);
            }
        }

        return dbmsddl;
    }
    
    /**
     * Asks for a target file, adds the .sql extension when it is missing, confirms before
     * overwriting, writes the script as UTF-8 and opens the file in an editor.
     */
    private void saveToFile(){
        URLFileChooser jfc = new URLFileChooser();
        jfc.setSelectionScope(2);
        jfc.setSelectionMode(0);
        DefaultURLFilter hcsFilter = new DefaultURLFilter(HCSArb.get("SQL_SCRIPTS_TITLE"),
                                                          "sql");
        jfc.clearChooseableURLFilters();
        jfc.setURLFilter(hcsFilter);
        
        // Prompt user to create file (0: approved)
        if (jfc.showSaveDialog(Ide.getMainWindow()) == 0) {
            BufferedWriter writer;
            try {
                File selFile = jfc.getSelectedFile();
                String tmpfname = selFile.getCanonicalPath();
                // The extension test looks for '.sql' anywhere in the canonical path. A name
                // without it, such as deps, is checked and saved as deps.sql, so the file checked
                // and the file written are the same.
                int result = validateSaveToFile(tmpfname.indexOf(SQL_EXTENSION) != -1
                                                ? selFile : new File(tmpfname + SQL_EXTENSION)); 

                // Writing happens only when the file is new or the user agreed to overwrite it.
                if (result == 0) {
                    
                    if (!(tmpfname.indexOf(SQL_EXTENSION) != -1)){
                        tmpfname = String.format("%s" + SQL_EXTENSION, tmpfname);
                    }


                    writer =
                            Files.newBufferedWriter(Paths.get(tmpfname), StandardCharsets.UTF_8);
                    writer.write(ddl.toString());
                    writer.close();
                    EditorManager.getEditorManager().openDefaultEditorInFrame(URLFactory.newFileURL(tmpfname)).open();
                    
                }

            } catch (Exception ex) {

            }
        }
    }
    
    /**
     * Validate saved file
     *
     * @return integer [0: Ok to continue, 1: Do not continue]
     */
    private int validateSaveToFile(File saveFile) {
        // If file name does not exist, we can be sure it is Ok to continue
        if (!saveFile.exists()) {
            return 0;
        }
        // The file exists, so ask before overwriting it
        if (!MessageDialog.confirm(Ide.getMainWindow(),
                                   HCSArb.get("DDL_DEPENDENCIES_OVERWRITE_CONFIRM_MSSG"),
                                   HCSArb.get("DDL_DEPENDENCIES_OVERWRITE_CONFIRM_TITLE"),
                                   null)) {
            // The user declined to overwrite, so nothing is written.
            return 1;
        }
        return 0;
    }
}
