/*
 * Holds one permutation: an expression plus its current values and parameter patterns, each map
 * read through its holder's getValues, so the first read of either map fixes its contents.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Permutation
{
    private CurrentValues currentValues;
    private ParamPatterns paramPatterns;
    private Expression exp;

    public void addExpression( Expression exp )
    {
        this.exp = exp;
    }

    public String getExpression()
    {
        // addExpression must have been called before this, just as each map getter needs its
        // matching add method to have run first.
        return this.exp.getText();
    }

    public HashMap<String, List<String>> getCurrentValues()
    {
        return currentValues.getValues();
    }
    
    public LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode> getParamPatterns()
    {
        return paramPatterns.getValues();
    }

    public void addCurrentValues( CurrentValues currentValues )
    {
        this.currentValues = currentValues;
    }

    public void addParamPatterns( ParamPatterns paramPatterns )
    {
        this.paramPatterns = paramPatterns;
    }
}
