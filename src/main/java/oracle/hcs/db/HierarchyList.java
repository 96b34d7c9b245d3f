/*
 * Keeps the hierarchies of one schema on one Oracle database and hands them to a shared
 * HierarchyBuilder made from that database. getHierarchies reloads the list: a metadata reader
 * fills the schema, and the schema's own list is returned. build and addHierarchy pass hierarchies
 * to the builder to fill in their details.
 */
package oracle.hcs.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.hcs.hierarchy.HierarchyBuilder;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSMetadataReader;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 *
 * A class for managing hierarchy objects for a specific database.
 *
 *
 */
public class HierarchyList {
    
    private OracleDatabaseImpl db;
    private HCSSchema schema;
    /**
     * Replaced wholesale by getHierarchies, so entries appended by addHierarchy last only until
     * the next reload.
     */
    private List<Hierarchy> hierarchies;
    private HierarchyBuilder hierBuilder;
        
    public HierarchyList(OracleDatabaseImpl db, HCSSchema schema) {
        this.db = db;
        this.schema = schema;
        
        this.hierarchies = new ArrayList<Hierarchy>();
        
        this.hierBuilder = new HierarchyBuilder(db);
    }
    
    /**
     * Has the builder create the hierarchy under a HIERARCHY id in this schema, records its
     * dimension and builds its details before appending it; nothing happens if no builder is set.
     */
    private void addHierarchy(String hierName, String dimName) throws DBException, SQLException, IOException, JAXBException {
        if (this.hierBuilder != null) {
            NameBasedID id = new NameBasedID("HIERARCHY",
                    this.schema.getName(), hierName, this.db);
            Hierarchy h = this.hierBuilder.createObject(hierName, this.schema, id);
            h.setDimensionName(dimName);
            this.hierBuilder.buildDetails(h);
            this.hierarchies.add(h);
        }
    }

    /**
     * With fullBuild true the builder fills in all details, otherwise it runs its plain build.
     */
    public void build(Hierarchy hier, boolean fullBuild) throws DBException, SQLException, IOException, JAXBException {
        if (fullBuild) {
            this.hierBuilder.buildDetails(hier);
        } else {
            this.hierBuilder.build(hier);            
        }
    }
    
    public List<Hierarchy> getHierarchies() throws DBException, SQLException, IOException, JAXBException {
        Connection conn = this.db.getConnection();
        DatabaseImpl srcDb = new DatabaseImpl(conn);
        HCSMetadataReader reader = new HCSMetadataReader(srcDb, this.schema);
        reader.loadHierarchies();

        hierarchies = this.schema.getHierarchies();
        
        return hierarchies;
    }
}
