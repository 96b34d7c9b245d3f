// Stand-in for SQL Developer's rule evaluation failure.
package oracle.ide.extension.rules;

public class RuleEvaluationException extends Exception {
    public RuleEvaluationException(String message) {
        super(message);
    }
}
