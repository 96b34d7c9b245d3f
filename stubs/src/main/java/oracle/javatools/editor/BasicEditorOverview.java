// Stand-in for SQL Developer's editor overview strip: the marks (by filter id) shown beside the editor, and the overall status.
package oracle.javatools.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.javatools.ui.overview.OverviewStatus;

public class BasicEditorOverview extends JComponent {
  private final Map<Object, List<BasicEditorOverviewMark>> marks = new LinkedHashMap<>();
  private final OverviewStatus status = new OverviewStatus();

  public BasicEditorOverview() {
    setPreferredSize(new Dimension(10, 100));
    status.addChangeListener(e -> repaint());
  }

  public void addMark(BasicEditorOverviewMark mark, Object filterId) { marks.computeIfAbsent(filterId, k -> new ArrayList<>()).add(mark); repaint(); }
  public void removeMarks(Object filterId) { marks.remove(filterId); repaint(); }
  public List<BasicEditorOverviewMark> getMarks() { List<BasicEditorOverviewMark> all = new ArrayList<>(); marks.values().forEach(all::addAll); return all; }
  public OverviewStatus getStatus() { return status; }

  @Override protected void paintComponent(Graphics g) {
    g.setColor(status.getColor());
    g.fillRect(0, 0, getWidth(), 8);
    for (BasicEditorOverviewMark m : getMarks()) {
      int len = Math.max(1, m.getEditor().getDocument().getLength());
      int y = 10 + (int) ((long) (getHeight() - 12) * m.getStartOffset() / len);
      g.setColor(m.getColor());
      g.fillRect(1, y, getWidth() - 2, 3);
    }
  }
}
