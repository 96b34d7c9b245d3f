/*
 * Holds one parser test case: its expression text and a multiple flag set from a string.
 */
package oracle.hcs.syntax;

/**
 *	A class to represent a single test case for exp parser testing.
 */
public class ExpParserTest
{
    private String syntax;
    private boolean multiple;

    public ExpParserTest()
    {
    }

    /**
     * setText and setSyntax write the same field, so either name fills the text.
     */
    public void setText(String syntax)
    {
      this.syntax = syntax;
    }

    public String getText()
    {
      return syntax;
    }

    public void setSyntax(String syntax)
    {
	    this.syntax = syntax;
    }
    
    public String getSyntax()
    {
	    return syntax;
    }
   
    public void setMultiple(String multiple)
    {
	    // Only "true" in any letter case sets the flag; any other text clears it.
	    if(multiple.equalsIgnoreCase("true"))
	    {
	      this.multiple = true;
	    }
	    else
	    {
	      this.multiple = false;
	    }
    }

    public boolean isMultiple()
    {
	    return multiple;
    }
}
