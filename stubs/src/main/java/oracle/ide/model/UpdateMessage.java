// Stand-in for SQL Developer's IDE update message: the kind of change sent to observers.
package oracle.ide.model;

public class UpdateMessage {
    public static final int OBJECT_MODIFIED = 1;
    public static final int STRUCTURE_CHANGED = 2;
    public static final int OBJECT_SAVED = 3;
    public static final int OBJECT_CLOSED = 4;

    private final int messageId;

    public UpdateMessage(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageID() {
        return messageId;
    }
}
