// Stand-in for SQL Developer's editor tooltip plug-in: shows the first tooltip text its sources give for the offset under the mouse.
package oracle.dbtools.raptor.phighlight;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class TooltipPlugin implements EditorPlugin {
    private final List<TooltipMessage> sources = new CopyOnWriteArrayList<>();
    private final MouseMotionAdapter mouse = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            BasicEditorPane pane = (BasicEditorPane) e.getComponent();
            int offset = pane.viewToModel2D(e.getPoint());
            String text = null;
            for (TooltipMessage m : sources) {
                if (text == null) text = m.getToolTipText(offset);
            }
            pane.setToolTipText(text);
        }
    };

    public void addTooltip(TooltipMessage message) {
        sources.add(message);
    }

    public void install(BasicEditorPane pane) {
        pane.addMouseMotionListener(mouse);
    }

    public void deinstall(BasicEditorPane pane) {
        pane.removeMouseMotionListener(mouse);
    }
}
