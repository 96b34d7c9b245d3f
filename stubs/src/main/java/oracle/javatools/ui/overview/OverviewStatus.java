// Stand-in for SQL Developer's overview status: the color (OK, warning, error) summarising an overview.
package oracle.javatools.ui.overview;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class OverviewStatus {
  public static final Color OK = new Color(0x33AA33);
  public static final Color WARNING = new Color(0xDDAA00);
  public static final Color ERROR = new Color(0xDD2222);

  private final EventListenerList listeners = new EventListenerList();
  private Color color = OK;

  public Color getColor() { return color; }
  public void setColor(Color c) {
    color = c;
    for (ChangeListener l : listeners.getListeners(ChangeListener.class)) l.stateChanged(new ChangeEvent(this));
  }
  public void addChangeListener(ChangeListener l) { listeners.add(ChangeListener.class, l); }
}
