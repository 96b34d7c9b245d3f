// Stand-in for SQL Developer's completion text field: a text field whose popup handler lists the registered provider's items (typing or Ctrl+Space) and completes the chosen one.
package oracle.javatools.ui.completion;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class CompletionTextField extends JTextField {
  private final PopupHandler popupHandler = new PopupHandler();

  public CompletionTextField() {
    addKeyListener(new KeyAdapter() {
      @Override public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) { e.consume(); popupHandler.show(); }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN && popupHandler.popup.isVisible()) popupHandler.list.requestFocusInWindow();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) popupHandler.popup.setVisible(false);
      }
      @Override public void keyTyped(KeyEvent e) {
        if (!e.isControlDown() && Character.isLetterOrDigit(e.getKeyChar())) javax.swing.SwingUtilities.invokeLater(popupHandler::show);
      }
    });
  }

  public PopupHandler getPopupHandler() { return popupHandler; }

  /** Holds the insight list and the provider (any object with getInsightData(Document,int) and completeInsight(Document,int,item)). */
  public final class PopupHandler {
    private final JList<Object> list = new JList<>();
    private final JPopupMenu popup = new JPopupMenu();
    private Object provider;

    PopupHandler() {
      popup.setFocusable(false);
      popup.add(new JScrollPane(list));
      list.addMouseListener(new MouseAdapter() {
        @Override public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) complete(); }
      });
      list.addKeyListener(new KeyAdapter() {
        @Override public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_ENTER) complete(); }
      });
    }

    public JList<Object> getInsightList() { return list; }
    public void registerInsightProvider(Object provider) { this.provider = provider; }
    public Object getInsightProvider() { return provider; }

    private Method method(String name, int args) {
      for (Method m : provider.getClass().getMethods()) if (m.getName().equals(name) && m.getParameterCount() == args) return m;
      return null;
    }

    void show() {
      if (provider == null || !isShowing()) return;
      try {
        Method m = method("getInsightData", 2);
        Object[] items = m == null ? null : (Object[]) m.invoke(provider, getDocument(), getCaretPosition());
        if (items == null || items.length == 0) { popup.setVisible(false); return; }
        list.setListData(items);
        list.setSelectedIndex(0);
        popup.setPopupSize(Math.max(getWidth(), 200), Math.min(200, 20 * items.length + 8));
        popup.show(CompletionTextField.this, 0, getHeight());
      } catch (ReflectiveOperationException e) {
        popup.setVisible(false);
      }
    }

    void complete() {
      Object item = list.getSelectedValue();
      popup.setVisible(false);
      if (item == null) return;
      try {
        Method m = method("completeInsight", 3);
        Document doc = getDocument();
        if (m != null) m.invoke(provider, doc, getCaretPosition(), item); else setText(String.valueOf(item));
      } catch (ReflectiveOperationException e) {
        setText(String.valueOf(item));
      }
      requestFocusInWindow();
    }
  }
}
