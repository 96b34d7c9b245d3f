// Stand-in for SQL Developer's export handler base: a subclass names its query file, query keys and header; getDDL runs the export (an error is written as a comment).
package oracle.dbtools.common.ddl.oracle;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.common.utils.BasicDBObject;
import oracle.dbtools.db.DBUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class OracleObjectDDL {

    protected abstract String getDDLHeader(BasicDBObject object);

    protected abstract String getQueryFile();

    protected abstract String getQueryKey(String name);

    protected String getHeader(String typeLabel, String objectName) {
        return "-- DDL for " + typeLabel + " " + objectName + "\n";
    }

    /** The export of one object: the header, then the text of the "ddl_key" query with :SCHEMA and :NAME bound, or its error as a comment. */
    public String getDDL(Connection conn, String schema, BasicDBObject object) {
        Map<String, String> binds = new HashMap<>();
        binds.put("SCHEMA", schema);
        binds.put("NAME", object.getObjectName());
        DBUtil db = DBUtil.getInstance(conn);
        String ddl = db.executeReturnOneCol(getQuery(getQueryKey("ddl_key")), binds);
        Throwable error = db.getLastException() == null ? null
            : db.getLastException().getCause() != null ? db.getLastException().getCause() : db.getLastException();
        return getDDLHeader(object) + (error == null ? ddl : "-- " + error.getMessage());
    }

    /* The query file holds <queries><query id="key">SQL</query>…</queries>. */
    private String getQuery(String key) {
        try (InputStream in = getClass().getResourceAsStream(getQueryFile())) {
            NodeList queries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("query");
            for (int i = 0; i < queries.getLength(); i++) {
                Element query = (Element) queries.item(i);
                if (key.equals(query.getAttribute("id"))) {
                    return query.getTextContent().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + getQueryFile(), e);
        }
        throw new IllegalStateException("no query " + key + " in " + getQueryFile());
    }
}
