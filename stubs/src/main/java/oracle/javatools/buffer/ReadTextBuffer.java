// Stand-in for SQL Developer's read-only text buffer: characters and lines of an editor text.
package oracle.javatools.buffer;

public interface ReadTextBuffer {
  int getLength();
  char getChar(int offset);
  char[] getChars(int offset, int count);
  String getString(int offset, int count);
  LineMap getLineMap();
}
