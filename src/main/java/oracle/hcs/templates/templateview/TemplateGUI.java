package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import oracle.hcs.templates.syntaxparser.ParseNode;

public abstract class TemplateGUI {
  /**
   * Stores listeners as class/listener pairs in one flat array.
   */
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * The name given to the container panel built by getComponent().
   */
  public static final String CONTAINER_NAME="TEMPLATEGUI_CONTAINER";
  public void addSyntaxListener(final SyntaxListener listener) {
    listenerList.add(SyntaxListener.class, listener);
  }

  public void removeSyntaxListener(final SyntaxListener listener) {
    listenerList.remove(SyntaxListener.class, listener);
  }

  /**
   * Used to notify that there is a syntax change
   * @param source
   *          The source of the syntax change.
   * @throws SQLException
   * @throws IOException
   */
  protected void fireSyntaxChanged(final Object source) throws SQLException, IOException {
    // Guaranteed to return a non-null array
    final Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in ths event
    for (int i = listeners.length-2; i>=0; i-=2) {
      // Even indexes hold the class and i+1 holds its listener. getSyntax() is rebuilt for each
      // listener, and an exception stops the remaining notifications.
      if (listeners[i]==SyntaxListener.class) {
        ((SyntaxListener)listeners[i+1]).syntaxChanged(source, getSyntax());
      }
    }
  }

  public abstract String getSyntax() throws SQLException, IOException;
  public abstract TemplateData getSyntax(TemplateData.Mode mode) throws SQLException, IOException;
  public abstract Component getComponent();
  public abstract JPanel getTemplateViewPanel();
  public abstract void dispose();
  public abstract void loadParseNode(ParseNode node, String caretElement);
  public abstract void setValueMap(final Map<String, String> paramValueMap);
}
