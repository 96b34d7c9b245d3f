package oracle.hcs.db;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.ddl.OracleDDLType;

/**
 * HCS Bundle DDL Generator.
 * This generator depends on the OracleDDLType class so that we can 
 * use the default Oracle implementation until there is a change in the DDL.
 */
public class HCSBundleDDLGenerator extends BundleDDLGenerator<OracleDDLType> {
    private static final String 	BASE    = "/oracle/hcs/db/";
    private static final String   	 ORACLE_12c_DDL     = BASE + "Oracle12cDDL.properties";
    
    private final static String QUOTED_CAPTION = "quotedCaption";
    private final static String QUOTED_DESCRIPTION = "quotedDescription";

    public HCSBundleDDLGenerator(DBObjectProvider objectProvider) {
        // Passes an empty list of DDL property files to the base generator.
        super(objectProvider, new String[0]);
    }

    /**
     * This annotation applies to the two-argument constructor below. The Javadoc between them is
     * only a comment.
     */
    @SuppressWarnings("unchecked")


    /**
     * If we need to extend the Java DDL file/generation then fill in this constructor with the                 
     * HCS DDL files.  we have included this to ensure that if something in the HCS DDL becomes
     * different than from the Oracle DDL, this class can handle it. 
     * 
     * @param dbClass
     * @param objectProvider
     */
    public HCSBundleDDLGenerator(Class<? extends OracleDatabase> dbClass, DBObjectProvider objectProvider) {
        // The properties file is loaded as a resource under /oracle/hcs/db/. The raw Class cast
        // satisfies the superclass's generic parameter.
        super((Class) dbClass, objectProvider, new String[] {ORACLE_12c_DDL});

        // Registers a generator for each named token. quotedCaption and quotedDescription are
        // paired with the "caption" and "description" names.
        registerTokenGenerator("name", new NameTokenGenerator("name"));
        registerTokenGenerator("cacheLevelGroupHierLevel", new NameTokenGenerator("cacheLevelGroupHierLevel"));
        registerTokenGenerator("cacheMeasureGroupMeasure", new NameTokenGenerator("cacheMeasureGroupMeasure"));
        registerTokenGenerator(QUOTED_CAPTION, new CaptionAndDescriptionTokenGenerator("quotedCaption", "caption"));
        registerTokenGenerator(QUOTED_DESCRIPTION, new CaptionAndDescriptionTokenGenerator("quotedDescription", "description"));
    }

    /* (non-Javadoc)
     * @see oracle.javatools.db.ddl.BundleDDLGenerator#getDDLType(java.lang.String)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected OracleDDLType getDDLType(String typeName) {
        // Type names are looked up in Oracle's own DDL type set.
        return OracleDDLType.getDDLType(typeName);
    }
}
