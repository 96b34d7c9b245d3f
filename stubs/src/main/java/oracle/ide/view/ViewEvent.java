// Stand-in for SQL Developer's view event: the view that was activated, deactivated or closed.
package oracle.ide.view;

import java.util.EventObject;

public class ViewEvent extends EventObject {
    public ViewEvent(View view) {
        super(view);
    }

    public View getView() {
        return (View) getSource();
    }
}
