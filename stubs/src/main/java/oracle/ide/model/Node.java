// Stand-in for SQL Developer's IDE node: an openable, savable document with a URL and text; keeps node listeners per node class.
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node implements Element {
    private static final Map<Class<?>, List<NodeListener>> LISTENERS = new LinkedHashMap<>();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private URL url;
    private String text;
    private boolean dirty;
    private boolean open;

    public Node() {
    }

    public Node(URL url) {
        this.url = url;
    }

    public static void addNodeListenerForType(Class<? extends Node> type, NodeListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
        }
    }

    public static void removeNodeListenerForType(Class<? extends Node> type, NodeListener listener) {
        synchronized (LISTENERS) {
            List<NodeListener> l = LISTENERS.get(type);
            if (l != null) {
                l.remove(listener);
            }
        }
    }

    /** The listeners registered for this node's class and its super-classes. */
    protected List<NodeListener> listenersFor() {
        List<NodeListener> result = new ArrayList<>();
        synchronized (LISTENERS) {
            for (Map.Entry<Class<?>, List<NodeListener>> e : LISTENERS.entrySet()) {
                if (e.getKey().isInstance(this)) {
                    result.addAll(e.getValue());
                }
            }
        }
        return result;
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    /** The node's text as the code editor shows it (null when the node has none). */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() throws IOException {
        if (!open) {
            openImpl();
            open = true;
            for (NodeListener l : listenersFor()) {
                l.nodeOpened(new NodeEvent(this));
            }
        }
    }

    protected void openImpl() throws IOException {
    }

    public void save() throws IOException {
        saveImpl();
        markDirty(false);
        for (NodeListener l : listenersFor()) {
            l.nodeSaved(new NodeEvent(this));
        }
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_SAVED));
    }

    protected void saveImpl() throws IOException {
    }

    public void close() throws IOException {
        if (open) {
            closeImpl();
            open = false;
            for (NodeListener l : listenersFor()) {
                l.nodeClosed(new NodeEvent(this));
            }
        }
    }

    protected void closeImpl() throws IOException {
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void attach(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(Observer observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object observed, UpdateMessage message) {
        for (Observer o : observers) {
            o.update(observed, message);
        }
    }

    @Override
    public String getShortLabel() {
        if (url == null) {
            return getClass().getSimpleName();
        }
        String p = url.getPath();
        return p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public String getLongLabel() {
        return url == null ? getShortLabel() : url.toString();
    }

    @Override
    public String toString() {
        return getShortLabel();
    }
}
