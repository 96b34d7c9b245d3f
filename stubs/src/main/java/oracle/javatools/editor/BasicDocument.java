// Stand-in for SQL Developer's editor document: a Swing PlainDocument over a TextBuffer, with a language support.
package oracle.javatools.editor;

import javax.swing.text.PlainDocument;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.buffer.TextBufferFactory.ArrayTextBuffer;
import oracle.javatools.editor.language.DocumentRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;

public class BasicDocument extends PlainDocument {
  private final ArrayTextBuffer buffer;
  private LanguageSupport languageSupport;

  public BasicDocument() { this(null, TextBufferFactory.createArrayTextBuffer()); }
  public BasicDocument(String fileName) { this(fileName, TextBufferFactory.createArrayTextBuffer()); }
  public BasicDocument(TextBuffer buffer) { this(null, buffer); }

  /** The document edits the given buffer: its text stays in it (a buffer of another kind is copied). */
  public BasicDocument(String fileName, TextBuffer buffer) { this(fileName, own(buffer), takeText(buffer)); }

  private BasicDocument(String fileName, ArrayTextBuffer buffer, String text) {
    super(buffer.getContent());
    this.buffer = buffer;
    buffer.attach(this);
    try {
      if (!text.isEmpty()) insertString(0, text, null);
    } catch (javax.swing.text.BadLocationException e) {
      throw new IllegalStateException(e);
    }
    if (fileName != null) setLanguageSupport(fileName);
  }

  private static ArrayTextBuffer own(TextBuffer b) {
    return b instanceof ArrayTextBuffer a && !attached.contains(a) ? a : (ArrayTextBuffer) TextBufferFactory.createArrayTextBuffer();
  }
  private static final java.util.Set<ArrayTextBuffer> attached = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

  private static String takeText(TextBuffer b) {
    String text = b.getString(0, b.getLength());
    if (b instanceof ArrayTextBuffer a && !attached.contains(a)) {
      a.remove(0, a.getLength());
      attached.add(a);
    }
    return text;
  }

  public TextBuffer getTextBuffer() { return buffer; }
  public LineMap getLineMap() { return buffer.getLineMap(); }

  public LanguageSupport getLanguageSupport() { return languageSupport; }
  public void setLanguageSupport(LanguageSupport support) {
    languageSupport = support;
    if (support != null) support.setDocument(this);
  }
  /** Picks the language by file name or type; no matching module leaves the document plain. */
  public void setLanguageSupport(String fileName) { setLanguageSupport(LanguageModule.createSupportForFileType(fileName)); }

  public DocumentRenderer getDocumentRenderer() { return languageSupport == null ? null : languageSupport.getDocumentRenderer(); }
}
