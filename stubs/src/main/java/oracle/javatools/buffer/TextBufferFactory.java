// Stand-in for SQL Developer's text buffer factory: a buffer over a Swing GapContent, shared with the BasicDocument opened on it.
package oracle.javatools.buffer;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;

public final class TextBufferFactory {
  private TextBufferFactory() { }

  public static TextBuffer createArrayTextBuffer() { return new ArrayTextBuffer(); }

  /** The buffer; once a document is attached, edits go through the document so that its views follow. */
  public static final class ArrayTextBuffer implements TextBuffer {
    private final GapContent content = new GapContent();
    private AbstractDocument document;

    public AbstractDocument.Content getContent() { return content; }
    public void attach(AbstractDocument doc) { document = doc; }

    public int getLength() { return content.length() - 1; }
    public char getChar(int offset) {
      if (offset < 0 || offset >= getLength()) throw new IndexOutOfBoundsException(offset);
      return getString(offset, 1).charAt(0);
    }
    public char[] getChars(int offset, int count) { return getString(offset, count).toCharArray(); }
    public String getString(int offset, int count) {
      try {
        return content.getString(offset, count);
      } catch (BadLocationException e) {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }
    public void insert(int offset, char[] chars) {
      try {
        if (document != null) document.insertString(offset, new String(chars), null);
        else content.insertString(offset, new String(chars));
      } catch (BadLocationException e) {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }
    public void remove(int offset, int count) {
      try {
        if (document != null) document.remove(offset, count);
        else content.remove(offset, count);
      } catch (BadLocationException e) {
        throw new IndexOutOfBoundsException(e.getMessage());
      }
    }
    public void read(Reader reader) throws IOException {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[4096];
      for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
      remove(0, getLength());
      insert(0, sb.toString().replace("\r\n", "\n").toCharArray());
    }
    public LineMap getLineMap() {
      return new LineMap() {
        private String text() { return getString(0, getLength()); }
        public int getLineCount() { return (int) text().chars().filter(c -> c == '\n').count() + 1; }
        public int getLineFromOffset(int offset) {
          String t = text();
          int line = 0;
          for (int i = 0; i < Math.min(offset, t.length()); i++) if (t.charAt(i) == '\n') line++;
          return line;
        }
        public int getLineStartOffset(int line) {
          String t = text();
          int off = 0;
          for (int l = 0; l < line; l++) {
            int nl = t.indexOf('\n', off);
            if (nl < 0) return t.length();
            off = nl + 1;
          }
          return off;
        }
        public int getLineEndOffset(int line) {
          String t = text();
          int nl = t.indexOf('\n', getLineStartOffset(line));
          return nl < 0 ? t.length() : nl + 1;
        }
      };
    }
  }
}
