/*
 * Collects SyntaxFormat entries in insertion order; the constructor creates the list, and
 * getSyntaxFormats returns that same list, so callers see later additions and may change it.
 */
package oracle.hcs.syntaxbuilder.test;

import java.util.ArrayList;
import java.util.List;

public class SyntaxTest {
    
    private List<SyntaxFormat> syntaxFormats; 
        
    public void addSyntaxFormat(SyntaxFormat syntaxFormat) {
       syntaxFormats.add(syntaxFormat);
    }

    public SyntaxTest() {
      super();
      syntaxFormats = new ArrayList<SyntaxFormat>();
    }

    public List<SyntaxFormat> getSyntaxFormats() {
        return syntaxFormats;
    }
}
