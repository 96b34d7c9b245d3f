// Stand-in for SQL Developer's highlight layer: a set of highlighted ranges in an editor pane, painted through the pane's Highlighter.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class HighlightLayer {
  private final JTextComponent pane;
  private final List<Object> tags = new ArrayList<>();

  public HighlightLayer(JTextComponent pane) { this.pane = pane; }

  public Object addHighlight(HighlightStyle style, int start, int end) {
    if (style == null || !style.getEnabled()) return null;
    try {
      Object tag = pane.getHighlighter().addHighlight(start, end, painter(style));
      tags.add(tag);
      return tag;
    } catch (BadLocationException e) {
      return null;
    }
  }

  public void removeHighlight(Object tag) { if (tags.remove(tag)) pane.getHighlighter().removeHighlight(tag); }

  public void removeAllHighlights() {
    for (Object tag : tags) pane.getHighlighter().removeHighlight(tag);
    tags.clear();
  }

  private static Highlighter.HighlightPainter painter(HighlightStyle style) {
    return (Graphics g, int p0, int p1, Shape bounds, JTextComponent c) -> {
      try {
        Rectangle2D a = c.modelToView2D(p0), b = c.modelToView2D(p1);
        if (a == null || b == null) return;
        Rectangle r = a.getBounds().union(b.getBounds());
        if (a.getY() != b.getY()) r = new Rectangle(a.getBounds().x, a.getBounds().y, c.getWidth() - a.getBounds().x, a.getBounds().height);
        Color bg = style.getBackgroundColor();
        if (bg != null) { g.setColor(bg); g.fillRect(r.x, r.y, Math.max(1, r.width), r.height); }
        if (style.getUnderlinePainter() != null) {
          FontMetrics fm = c.getFontMetrics(c.getFont());
          Color uc = style.getUnderlineColor() != null ? style.getUnderlineColor() : Color.RED;
          style.getUnderlinePainter().paintUnderline(g, uc, r.x, Math.max(2, r.width), r.y, r.y + fm.getAscent(), fm.getDescent());
        }
      } catch (BadLocationException e) {
        // range no longer in the document
      }
    };
  }
}
