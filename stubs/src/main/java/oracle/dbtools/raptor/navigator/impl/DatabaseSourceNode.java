// Stand-in for SQL Developer's navigator source node: a database element whose text is read through createReader when opened.
package oracle.dbtools.raptor.navigator.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBObjectProvider;

public class DatabaseSourceNode extends DatabaseElement {
    private ObjectNode nodeInstance;
    private TextBuffer textBuffer;

    public DatabaseSourceNode() {
    }

    public DatabaseSourceNode(URL url) {
        super(url);
    }

    @Override
    protected void openImpl() throws IOException {
        StringBuilder sb = new StringBuilder();
        try (Reader r = createReader(getURL())) {
            char[] buf = new char[4096];
            for (int k; (k = r.read(buf)) > 0; ) {
                sb.append(buf, 0, k);
            }
        }
        setText(sb.toString());
        markDirty(false);
    }

    protected Reader createReader(URL url) throws IOException {
        return new StringReader("");
    }

    public String getSource() {
        return getText();
    }

    /** The node's text in a buffer, made from the text on first use. */
    public synchronized TextBuffer acquireTextBuffer() {
        if (textBuffer == null) {
            textBuffer = TextBufferFactory.createArrayTextBuffer();
            try {
                textBuffer.read(new StringReader(getText() == null ? "" : getText()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return textBuffer;
    }

    public synchronized void releaseTextBuffer() {
        textBuffer = null;
    }

    public DBObjectProvider getProvider() {
        return Connections.getInstance().getDatabase(getConnectionName());
    }

    public Object getProviderIdentifier() {
        return getConnectionName();
    }

    /** The navigator node this source node was opened from (null when none). */
    public ObjectNode getNodeInstance() {
        return nodeInstance;
    }

    public void setNodeInstance(ObjectNode nodeInstance) {
        this.nodeInstance = nodeInstance;
    }
}
