// Stand-in for SQL Developer's current-format highlight setting.
package oracle.ide.ceditor.options;

public class S2Highlight extends SyntaxHighlight {
    @Override
    protected SyntaxHighlight newInstance() {
        return new S2Highlight();
    }
}
