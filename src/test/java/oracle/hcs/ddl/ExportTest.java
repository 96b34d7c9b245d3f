package oracle.hcs.ddl;

import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.common.utils.BasicDBObject;

import org.junit.jupiter.api.Test;

class ExportTest {

    @Test
    void exportsTheObjectsDDLUnderItsHeader() {
        String ddl = new AttributeDimensionDDL().getDDL(connection(), "AV", new BasicDBObject("TIME_ATTR_DIM"));
        assertTrue(ddl.startsWith("-- DDL for Attribute Dimension TIME_ATTR_DIM\n"), ddl);
        assertTrue(ddl.matches("(?s).*CREATE OR REPLACE (FORCE )?ATTRIBUTE DIMENSION \"?AV\"?\\.\"?TIME_ATTR_DIM.*"), ddl);
    }
}
