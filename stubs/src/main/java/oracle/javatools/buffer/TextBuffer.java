// Stand-in for SQL Developer's text buffer: an editable text (the model a BasicDocument edits).
package oracle.javatools.buffer;

import java.io.IOException;
import java.io.Reader;

public interface TextBuffer extends ReadTextBuffer {
  void insert(int offset, char[] chars);
  void remove(int offset, int count);
  /** Replaces the whole text with what the reader delivers. */
  void read(Reader reader) throws IOException;
}
