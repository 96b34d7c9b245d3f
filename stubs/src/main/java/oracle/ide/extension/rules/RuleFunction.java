// Stand-in for SQL Developer's rule function: a manifest rule evaluated against a context.
package oracle.ide.extension.rules;

import java.util.Map;

public abstract class RuleFunction {
    public abstract boolean evaluate(RuleEvaluationContext context, Map<String, RuleFunctionParameter> parameters)
        throws RuleEvaluationException;
}
