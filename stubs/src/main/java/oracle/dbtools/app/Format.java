// Stand-in for SQL Developer's SQL formatter: hands the text back as written.
package oracle.dbtools.app;

public class Format {
    public String format(String sql) {
        // Returns the text unchanged, unlike the real formatter, which reformats it.
        return sql;
    }
}
