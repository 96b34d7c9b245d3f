/*
 * Keeps named queries and formats in insertion order; lookups scan the query list linearly and
 * return the first match by exact name.
 */
package oracle.hcs.table;

import java.util.ArrayList;
import java.util.List;

public class Queries {

    private List<Query> queryList;
    private List<Format> formatList;

    public Queries() {
        super();
        queryList = new ArrayList<Query>();
        formatList = new ArrayList<Format>();
    }

    public void addQuery(Query query) {
        queryList.add(query);
    }

    public String getSQL(String queryName) {
        for (Query query : queryList) {
            if (query.getName().equals(queryName))
                return query.getText();
        }
        // Returns null when no query has that name; getQuery below follows the same rule.
        return null;
    }

    public Query getQuery(String queryName) {
        for (Query query : queryList) {
            if (query.getName().equals(queryName))
                return query;
        }
        return null;
    }

    public List<Format> getFormats() {
        return formatList;
    }

    public void addFormat(Format format) {
        formatList.add(format);
    }

}
