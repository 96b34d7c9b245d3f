// Stand-in for SQL Developer's IDE start arguments: whether the IDE has a user interface.
package oracle.ide;

import java.awt.GraphicsEnvironment;

public class IdeArgs {
    public boolean getCreateUI() {
        return !GraphicsEnvironment.isHeadless();
    }
}
