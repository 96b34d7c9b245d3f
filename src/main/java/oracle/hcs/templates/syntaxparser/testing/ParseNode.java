/*
 * Extends the syntax-parser ParseNode with constructors that pass straight to the superclass and
 * with setters that take field values as strings, parsing numbers, booleans and the pattern type,
 * so a node and its children can be rebuilt from textual values.
 */
package oracle.hcs.templates.syntaxparser.testing;

public class ParseNode extends oracle.hcs.templates.syntaxparser.ParseNode
{
    public ParseNode( String userObject, String fullValue, PatternType pType )
    {
        super( userObject, fullValue, pType );
    }

    public ParseNode( String userObject, String fullValue, int offset, int end )
    {
        super( userObject, fullValue, offset, end );
    }

    public ParseNode( String userObject, String fullValue, boolean checkName, int offset, int end )
    {
        super( userObject, fullValue, checkName, offset, end );
    }

    public ParseNode( String userObject, String type, boolean checkName )
    {
        super( userObject, type, checkName );
    }

    public ParseNode( String userObject, String type )
    {
        super( userObject, type );
    }

    public ParseNode()
    {
        super();
    }

    public void setFullValue( String fullValue )
    {
        this.fullValue = fullValue;
    }

    public void setReplaceEnd( String replaceEnd )
    {
        // Integer.parseInt throws NumberFormatException unless the text is a decimal integer such
        // as -1 or 42.
        this.replaceEnd = Integer.parseInt( replaceEnd );
    }

    public void setReplaceOffset( String replaceOffset )
    {
        this.replaceOffset = Integer.parseInt( replaceOffset );
    }

    public void setEnd( String end )
    {
        this.end = Integer.parseInt( end );
    }

    public void setOffset( String offset )
    {
        this.offset = Integer.parseInt( offset );
    }

    public void setUserObject( String value )
    {
        super.userObject = value;
    }

    public void setCheckName( String checkName )
    {
        // Boolean.parseBoolean gives true only for the text true in any letter case; any other
        // text, null included, gives false.
        this.checkName = Boolean.parseBoolean( checkName );
    }

    public void setPatternType( String nextText )
    {
        // The text must exactly match the name of a PatternType constant, otherwise valueOf throws
        // IllegalArgumentException.
        this.patternType = PatternType.valueOf( nextText );
    }

    public void setParamName( String paramName )
    {
        addParamName( paramName );
    }

    public void addParseNode( ParseNode childNode )
    {
        // Delegates to the inherited add to attach childNode below this node.
        this.add( childNode );
    }

    public void setType( String type )
    {
        this.type = type;
    }
}
