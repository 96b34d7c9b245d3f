// Stand-in for SQL Developer's number range: a start and end (line range of a damaged region).
package oracle.javatools.editor.language;

public class NumberRange {
  public int start;
  public int end;

  public void set(int start, int end) { this.start = start; this.end = end; }
}
