// Stand-in for SQL Developer's traversal exception: a page refuses to be left, with a message and title.
package oracle.ide.panels;

public class TraversalException extends Exception {
    private final String title;
    private final Object object;

    public TraversalException(String message) {
        this(message, (String) null);
    }

    public TraversalException(String message, String title) {
        super(message);
        this.title = title;
        this.object = null;
    }

    public TraversalException(Object object, String message) {
        super(message);
        this.title = null;
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }
}
