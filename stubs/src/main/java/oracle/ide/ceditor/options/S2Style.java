// Stand-in for SQL Developer's current-format syntax style setting.
package oracle.ide.ceditor.options;

public class S2Style extends SyntaxStyle {
    @Override
    protected SyntaxStyle newInstance() {
        return new S2Style();
    }
}
