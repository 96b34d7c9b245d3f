// Stand-in for SQL Developer's line map: line numbers (0-based) to offsets and back.
package oracle.javatools.buffer;

public interface LineMap {
  int getLineCount();
  int getLineFromOffset(int offset);
  int getLineStartOffset(int line);
  /** Offset just past the line, its line break included. */
  int getLineEndOffset(int line);
}
