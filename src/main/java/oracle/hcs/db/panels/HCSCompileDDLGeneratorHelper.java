/*
 * Default methods that find the schema objects depending on a named dimension or hierarchy. Each
 * lookup first evicts the schema from HCSMetadataCache and then reloads it, so results come from
 * freshly read metadata rather than an earlier cached copy. Dimension dependencies are the
 * hierarchies built on that dimension plus the analytic views that list it; hierarchy dependencies
 * are the analytic views that list that hierarchy under any of their dimensions. Names are
 * compared with equals, so matching is exact and case-sensitive.
 */
package oracle.hcs.db.panels;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public interface HCSCompileDDLGeneratorHelper {
    default HCSSchema getSchema(DBEditorConfig config) {
        HCSSchema schema = null;
        OracleDatabaseImpl db = (OracleDatabaseImpl)config.getProvider();
        Connection con = db.getConnection();
        String connectionName = Connections.getInstance().getConnectionName(con);
        String schemaName = config.getSchema().getName();
        try {
            // Removing the entry before getUpdatedSchema forces a reload; if either step throws,
            // the error is logged and null is returned.
            HCSMetadataCache.removeSchema(connectionName, schemaName);
            schema = HCSMetadataCache.getUpdatedSchema(connectionName, schemaName);
        } catch(Exception exc) {
            Logger.getLogger(HCSCompileDDLGeneratorHelper.class.getName()).log(Level.SEVERE, exc.getMessage());
        }
        return schema;
    }
    
    default List<AbstractSchemaObjectWithDesc> getDimensionDependencies(DBEditorConfig config, String dimension) {
        HCSSchema schema = getSchema(config);
        List<AbstractSchemaObjectWithDesc> dependencies = new ArrayList<AbstractSchemaObjectWithDesc>();
        
        for(Hierarchy hier : schema.getHierarchies()) {
            // Hierarchies are matched by their dimension name, and are added before any analytic
            // views.
            if(hier.getDimensionName().equals(dimension)) {
                dependencies.add(hier);
            }
        }
        
        boolean foundDim;
        // Each view is added at most once: the scan of its dimensions stops at the first name
        // equal to the one sought.
        for(AnalyticView view : schema.getAnalyticViews()) {
            foundDim = false;
            AVDimensionality[] dimens = view.getDimensions();
            for(AVDimensionality dimens_obj : dimens) {
                String name = dimens_obj.getName();
                // Dimensions with a null name are skipped rather than compared.
                if(name != null && name.equals(dimension)) {
                    foundDim = true;
                    break;
                }
            }
            
            if(foundDim) {
                dependencies.add(view);
            }
        }
        
        return dependencies;
    }
    
    default List<AbstractSchemaObjectWithDesc> getHierarchyDependencies(DBEditorConfig config, String hierarchy) {
        HCSSchema schema = getSchema(config);
        List<AbstractSchemaObjectWithDesc> dependencies = new ArrayList<AbstractSchemaObjectWithDesc>();
        
        boolean foundHier;
        for(AnalyticView view : schema.getAnalyticViews()) {
            foundHier = false;
            AVDimensionality[] dimens = view.getDimensions();
            for(AVDimensionality dimens_obj : dimens) {
                AVHierarchy[] hiers = dimens_obj.getHierarchies();
                for(AVHierarchy hier_obj : hiers) {
                    String name = hier_obj.getName();
                    if(name != null && name.equals(hierarchy)) {
                        foundHier = true;
                        break;
                    }
                }
                
                // The inner break leaves only the hierarchy loop; this second check also leaves
                // the dimension loop, so a view whose two dimensions both use the hierarchy is
                // still added once.
                if(foundHier) {
                    break;
                }
            }
            
            if(foundHier) {
                dependencies.add(view);
            }
        }
        
        return dependencies;
    }
}
