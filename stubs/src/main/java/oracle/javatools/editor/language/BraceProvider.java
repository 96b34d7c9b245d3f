// Stand-in for SQL Developer's brace provider: finds the brace matching the one at an offset.
package oracle.javatools.editor.language;

public interface BraceProvider {
  /** Offset of the brace matching the brace at the offset, or -1. */
  int findMatchingBrace(int offset);
}
