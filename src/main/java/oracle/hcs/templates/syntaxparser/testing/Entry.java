/*
 * Plain record of a key plus either a text or a parse-node pattern; CurrentValues reads the key
 * and text, and ParamPatterns reads the key and pattern.
 */
package oracle.hcs.templates.syntaxparser.testing;

public class Entry
{
    private String key;
    private String value;
    private ParseNode pattern;

    public void setKey( String key )
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
    
    /**
     * Stores only the last pattern given.
     */
    public void addParseNode( ParseNode pattern )
    {
        this.pattern = pattern;
    }
    
    public ParseNode getPattern()
    {
        return pattern;
    }
    
    public void setText( String value )
    {
        this.value = value;
    }
    
    public String getText()
    {
        return value;
    }
}
