// Stand-in for SQL Developer's database UI resource bundle: answers the key (with its arguments) as the text.
package oracle.ideimpl.db.resource;

import java.text.MessageFormat;

public class UIBundle {
    public static String get(String key) { return key; }
    public static String format(String key, Object... args) { return MessageFormat.format(key + (args.length > 0 ? " {0}" : ""), args); }
}
