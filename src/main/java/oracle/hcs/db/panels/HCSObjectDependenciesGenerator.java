/*
 * Finds which HCS objects in a schema refer to a given dimension or hierarchy. getSchema drops the
 * cached schema for the connection and fetches it again, and each dependency method walks the
 * result. For a dimension it collects the hierarchies built on it and the analytic views that use
 * it; for a hierarchy it collects the analytic views that use it. Names are compared with exact,
 * case-sensitive equality, and each analytic view is added at most once.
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
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class HCSObjectDependenciesGenerator
{

    /**
     * Clears the cache entry for this connection's registered name and the schema, then asks the
     * cache for the schema again. On any exception only the message is logged at SEVERE and null
     * is returned.
     */
    public static HCSSchema getSchema(final String schemaName, final OracleDatabaseImpl oracleDatabaseProvider)
    {
        HCSSchema schema = null;

        Connection conn = oracleDatabaseProvider.getConnection();
        String connName = Connections.getInstance().getConnectionName(conn);

        try
        {

            HCSMetadataCache.removeSchema(connName, schemaName);
            schema = HCSMetadataCache.getUpdatedSchema(connName, schemaName);

        }
        catch (Exception ex)
        {
            Logger.getLogger(HCSObjectDependenciesGenerator.class.getName()).log(Level.SEVERE, ex.getMessage());

        }

        return schema;
    }

    public static List<AbstractSchemaObjectWithDesc> getDimensionDependencies(String schemaName, OracleDatabaseImpl oracleDatabaseProvider,
            String objectName)
    {

        HCSSchema schema = getSchema(schemaName, oracleDatabaseProvider);
        List<AbstractSchemaObjectWithDesc> dependencies = new ArrayList<>();

        // Hierarchies come first in the result, in the order the schema lists them, followed by
        // the matching analytic views.
        for (Hierarchy hierarchy : schema.getHierarchies())
        {
            if (hierarchy.getDimensionName().equals(objectName))
            {
                dependencies.add(hierarchy);
            }
        }

        for (AnalyticView analyticView : schema.getAnalyticViews())
        {
            AVDimensionality[] dimensionalities = analyticView.getDimensions();

            for (AVDimensionality dimensionality : dimensionalities)
            {
                String dimensionalityName = dimensionality.getName();
                if (dimensionalityName != null)
                {
                    if (dimensionalityName.equals(objectName))
                    {
                        dependencies.add(analyticView);
                        // Stops at the first matching dimensionality, so a view naming the
                        // dimension twice is still listed once; dimensionalities without a name
                        // are skipped.
                        break;
                    }
                }
            }
        }
        return dependencies;
    }

    public static List<AbstractSchemaObjectWithDesc> getHierarchyDependencies(String schemaName, OracleDatabaseImpl oracleDatabaseProvider,
            String objectName)
    {

        HCSSchema schema = getSchema(schemaName, oracleDatabaseProvider);
        List<AbstractSchemaObjectWithDesc> dependencies = new ArrayList<>();
        // Set when a hierarchy matches so the dimensionality loop stops as well, and reset before
        // the next analytic view is examined.
        boolean breakOuterLoop = false;

        for (AnalyticView analyticView : schema.getAnalyticViews())
        {
            AVDimensionality[] dimensionalities = analyticView.getDimensions();

            for (AVDimensionality dimensionality : dimensionalities)
            {
                AVHierarchy[] analyticHierarchies = dimensionality.getHierarchies();
                for (AVHierarchy analyticHierarchy : analyticHierarchies)
                {
                    String hierarchyName = analyticHierarchy.getName();
                    if (hierarchyName != null)
                    {
                        // Example: if a view's dimensionalities D1 and D2 both list hierarchy H,
                        // the view is added once for H, because the match in D1 ends both inner
                        // loops.
                        if (hierarchyName.equals(objectName))
                        {
                            dependencies.add(analyticView);
                            breakOuterLoop = true;
                            break;
                        }
                    }
                }
                if (breakOuterLoop)
                {
                    breakOuterLoop = false;
                    break;
                }
            }

        }
        return dependencies;

    }

}
