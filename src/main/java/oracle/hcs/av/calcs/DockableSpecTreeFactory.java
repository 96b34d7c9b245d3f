/*
 * Supplies the IDE docking framework with the spec tree window: its view id, the DockableSpecTree
 * singleton as the dockable, and a position-1 docking parameter that DockableSpecTree.dockTree
 * also uses when it docks the window.
 */
package oracle.hcs.av.calcs;

import oracle.dbtools.raptor.view.AbstractDockableFactory;
import oracle.ide.docking.DockableView;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

public class DockableSpecTreeFactory extends AbstractDockableFactory {
    @Override
    protected ViewId getDefaultViewId() {
        return new ViewId(DockableSpecTree.getViewId());
    }

    @Override
    protected DockingParam createDockingParam() {
        DockingParam param = new DockingParam();
        param.setPosition(1);
        return param;
    }

    @Override
    protected DockableView getDockableImpl() {
        return DockableSpecTree.getInstance();
    }
}
