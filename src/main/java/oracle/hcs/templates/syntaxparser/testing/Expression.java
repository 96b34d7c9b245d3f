/*
 * Holds the text of one expression as a bean property.
 */
package oracle.hcs.templates.syntaxparser.testing;

public class Expression
{
    private String text;

    public void setText( String text )
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
