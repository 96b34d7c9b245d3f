// Stand-in for SQL Developer's (Bali) listener list: keeps listeners and hands them out as an Enumeration.
package oracle.bali.share.event;

import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
  private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

  public void addListener(EventListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
  public void removeListener(EventListener l) { listeners.remove(l); }
  public Enumeration getListeners() { return listeners.isEmpty() ? null : Collections.enumeration(listeners); }
}
