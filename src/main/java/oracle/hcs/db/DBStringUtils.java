/*
 * Wraps an identifier in double quotes when needed. Null, already-quoted and uppercase names
 * without spaces stay bare, so SALES is unchanged while Sales becomes "Sales".
 */
package oracle.hcs.db;

public class DBStringUtils
{
  public static String externalizeName(String name)
  {
    if (isQuoteRequired(name))
      return String.format("\"%s\"", name);
    return name;
  }
  
  public static boolean isQuoteRequired(String name)
  {
    if (name != null)
    {
      if (name.startsWith("\"") && name.endsWith("\""))
        return false;
      if (name.indexOf(" ") < 0 && name.toUpperCase().equals(name) &&
        name.indexOf("\'") <= 0)
        return false;
      return true;
    }
    return false;
  }
}
