// Stand-in for SQL Developer's rule evaluation context: the IDE context a manifest rule is evaluated in.
package oracle.ide.extension.rules;

import oracle.ide.Context;

public class RuleEvaluationContext {
    private final Context context;

    public RuleEvaluationContext(Context context) {
        this.context = context;
    }

    public Context getIdeContext() {
        return context;
    }
}
