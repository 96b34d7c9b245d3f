// Stand-in for SQL Developer's HTML popup view: a Swing popup showing a provider's HTML near the caret.
package oracle.javatools.editor.popup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;

public class HtmlPopupView {
  private final List<PopupEventListener> listeners = new CopyOnWriteArrayList<>();
  private final JEditorPane html = new JEditorPane("text/html", "");
  private final HtmlContentProvider provider;
  private Popup popup;

  HtmlPopupView(BasicEditorPane editor, HtmlContentProvider provider) {
    this.provider = provider;
    html.setEditable(false);
    html.setText(provider.getHTML());
    html.addHyperlinkListener(e -> {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) provider.navigate(this, e.getDescription());
    });
    JScrollPane sp = new JScrollPane(html);
    sp.setPreferredSize(new Dimension(400, 200));
    Point p = new Point(0, 0);
    try {
      Rectangle2D r = editor.modelToView2D(editor.getCaretPosition());
      if (r != null) p = new Point((int) r.getX(), (int) r.getMaxY());
    } catch (BadLocationException e) {
      // keep the top left corner
    }
    javax.swing.SwingUtilities.convertPointToScreen(p, editor);
    popup = PopupFactory.getSharedInstance().getPopup(editor, sp, p.x, p.y);
    popup.show();
  }

  public HtmlContentProvider getContentProvider() { return provider; }

  public void setHTML(String text) {
    html.setText(text);
    for (PopupEventListener l : listeners) l.contentsChanged();
  }

  public void addPopupEventListener(PopupEventListener l) { listeners.add(l); }
  public void removePopupEventListener(PopupEventListener l) { listeners.remove(l); }

  void close(boolean cancelled) {
    if (popup == null) return;
    popup.hide();
    popup = null;
    for (PopupEventListener l : listeners) {
      if (cancelled) l.popupCanceled();
      l.popupClosed();
    }
  }
}
