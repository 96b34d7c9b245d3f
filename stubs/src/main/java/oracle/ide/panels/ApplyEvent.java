// Stand-in for SQL Developer's apply event: OK or Cancel of a dialog, from its traversable context.
package oracle.ide.panels;

import java.util.EventObject;

public class ApplyEvent extends EventObject {
    public ApplyEvent(Object source) {
        super(source);
    }
}
