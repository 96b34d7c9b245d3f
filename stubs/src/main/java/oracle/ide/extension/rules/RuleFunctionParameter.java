// Stand-in for SQL Developer's rule function parameter: a named value from the manifest.
package oracle.ide.extension.rules;

public class RuleFunctionParameter {
    private final String name;
    private final String value;

    public RuleFunctionParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
