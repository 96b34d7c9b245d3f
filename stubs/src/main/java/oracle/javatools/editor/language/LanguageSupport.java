// Stand-in for SQL Developer's language support: what a BasicDocument knows about its language (renderer, braces, properties).
package oracle.javatools.editor.language;

import oracle.javatools.editor.BasicDocument;

public interface LanguageSupport {
  void setDocument(BasicDocument document);
  BasicDocument getDocument();
  DocumentRenderer getDocumentRenderer();
  BraceProvider getBraceProvider();
  Object getProperty(String name);
}
