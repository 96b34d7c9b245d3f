/*
 * Rule function whose evaluate returns true every time, whatever context or parameters it is
 * given, so the rule always passes.
 */
package oracle.hcs.actions;

import java.util.Map;

import oracle.ide.extension.rules.RuleEvaluationContext;
import oracle.ide.extension.rules.RuleEvaluationException;
import oracle.ide.extension.rules.RuleFunction;
import oracle.ide.extension.rules.RuleFunctionParameter;

public class ViewSpecTreeRule extends RuleFunction {
    public ViewSpecTreeRule() {}
    
    public boolean evaluate(RuleEvaluationContext rulectx, Map<String, RuleFunctionParameter> param) throws RuleEvaluationException {
        
        boolean retVal = true;
        
        return retVal;
    }
}
