/*
 * Holds one text value, set and read as a bean property.
 */
package oracle.hcs.syntaxbuilder.test;

public class Unformatted {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
