/*
 * Turns an underscore-separated name into readable text: underscores become spaces and every
 * character not directly after a space is lower-cased, so SALES_FACT becomes Sales Fact, while
 * null passes through unchanged.
 */
package oracle.hcs.db.model;

public class DescriptionGenerator {

  public static String generate(String data) {
    if (data == null)
      return data;

    String newData = data.replaceAll("_", " ");

    StringBuffer sb = new StringBuffer(newData);
    for (int i = 1; i < sb.length(); i++) {
      char prev = sb.charAt(i - 1);
      char cur = sb.charAt(i);

      if (!Character.isSpaceChar(prev)) {
        char lowerCaseCur = Character.toLowerCase(cur);
        sb.setCharAt(i, lowerCaseCur);
      }
    }

    return sb.toString();

  }
}
