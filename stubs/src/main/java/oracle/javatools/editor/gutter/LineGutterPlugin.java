// Stand-in for SQL Developer's line gutter: a component beside the editor that shows line numbers.
package oracle.javatools.editor.gutter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class LineGutterPlugin extends JComponent implements EditorPlugin {
  private BasicEditorPane editor;
  private int showLineNumbers = 1;
  private final DocumentListener listener = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) { revalidate(); repaint(); }
    public void removeUpdate(DocumentEvent e) { revalidate(); repaint(); }
    public void changedUpdate(DocumentEvent e) { }
  };

  public void setShowLineNumbers(int mode) { showLineNumbers = mode; repaint(); }
  public int getShowLineNumbers() { return showLineNumbers; }

  public void install(BasicEditorPane editor) {
    this.editor = editor;
    editor.getDocument().addDocumentListener(listener);
    editor.addPropertyChangeListener("document", e -> editor.getDocument().addDocumentListener(listener));
  }
  public void deinstall(BasicEditorPane editor) { editor.getDocument().removeDocumentListener(listener); this.editor = null; }

  @Override public Dimension getPreferredSize() {
    if (editor == null) return new Dimension(30, 10);
    FontMetrics fm = getFontMetrics(editor.getFont());
    return new Dimension(fm.stringWidth(String.valueOf(editor.getLineCount())) + 12, editor.getPreferredSize().height);
  }

  @Override protected void paintComponent(Graphics g) {
    g.setColor(new Color(0xF0F0F0));
    g.fillRect(0, 0, getWidth(), getHeight());
    if (editor == null || showLineNumbers == 0) return;
    g.setFont(editor.getFont());
    g.setColor(Color.GRAY);
    FontMetrics fm = g.getFontMetrics();
    Rectangle clip = g.getClipBounds();
    for (int i = 0, n = editor.getLineCount(); i < n; i++) {
      try {
        Rectangle2D r = editor.modelToView2D(editor.getLineStartOffset(i));
        if (r == null || (clip != null && r.getY() > clip.y + clip.height)) break;
        String s = String.valueOf(i + 1);
        g.drawString(s, getWidth() - fm.stringWidth(s) - 4, (int) r.getY() + fm.getAscent());
      } catch (BadLocationException e) {
        break;
      }
    }
  }
}
