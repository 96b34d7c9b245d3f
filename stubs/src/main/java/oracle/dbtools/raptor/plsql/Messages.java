// Stand-in for SQL Developer's PL/SQL editor messages: the text is the key itself.
package oracle.dbtools.raptor.plsql;

public class Messages {
    public static String getString(String key) {
        return key;
    }
}
