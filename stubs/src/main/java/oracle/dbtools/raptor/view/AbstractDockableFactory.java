// Stand-in for SQL Developer's dockable-window factory: a subclass names the view, its docking place and the dockable.
package oracle.dbtools.raptor.view;

import oracle.ide.docking.DockableView;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

public abstract class AbstractDockableFactory {
    protected abstract ViewId getDefaultViewId();

    protected abstract DockingParam createDockingParam();

    protected abstract DockableView getDockableImpl();
}
