// Stand-in for SQL Developer's language support base: creates the renderer and brace provider once per document.
package oracle.javatools.editor.language;

import oracle.javatools.editor.BasicDocument;

public abstract class AbstractLanguageSupport implements LanguageSupport {
  private BasicDocument document;
  private DocumentRenderer renderer;
  private BraceProvider braceProvider;

  protected abstract DocumentRenderer createDocumentRenderer();
  protected BraceProvider createBraceProvider() { return null; }
  protected Object getPropertyImpl(String name) { return null; }

  public void setDocument(BasicDocument document) { this.document = document; renderer = null; braceProvider = null; }
  public BasicDocument getDocument() { return document; }
  public DocumentRenderer getDocumentRenderer() { if (renderer == null) renderer = createDocumentRenderer(); return renderer; }
  public BraceProvider getBraceProvider() { if (braceProvider == null) braceProvider = createBraceProvider(); return braceProvider; }
  public Object getProperty(String name) { return getPropertyImpl(name); }
}
