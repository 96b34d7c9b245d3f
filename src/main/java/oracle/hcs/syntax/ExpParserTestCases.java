package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;

/** Contains the list of test cases for a particular test.
 *
 */
public class ExpParserTestCases
{
   private List<ExpParserTest> testCases = new ArrayList<ExpParserTest> ();
    
   public void setExpParserTest(ExpParserTest test)
   {
     // Appends rather than replaces; each call adds one more test, in call order.
     testCases.add(test);
   }

   
   public List<ExpParserTest> getExpParserTests()
   {
    // Returns the live list, not a copy.
    return testCases;
   }
}
