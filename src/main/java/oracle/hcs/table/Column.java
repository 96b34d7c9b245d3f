/*
 * Holds a table column's name, width, justification and format as strings.
 */
package oracle.hcs.table;

public class Column {

    private String name;
    private String width;
    private String justify;
    private String format;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Parses the stored text on each call, so a width that was never set or isn't an integer
     * throws NumberFormatException.
     */
    public int getWidth() {
         return Integer.parseInt(width);
    }

    public void setJustify(String justify) {
        this.justify = justify;
    }

    public String getJustify() {
        return justify;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns the value given to setFormat.
     */
    public String getFormatting() {
        return format;
    }

}
