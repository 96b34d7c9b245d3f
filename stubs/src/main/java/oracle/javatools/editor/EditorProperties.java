// Stand-in for SQL Developer's editor settings: the shared style and highlight registries.
package oracle.javatools.editor;

import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.language.BuiltInStyles;
import oracle.javatools.editor.language.StyleRegistry;

public class EditorProperties {
  private static final EditorProperties INSTANCE = new EditorProperties();
  private StyleRegistry styleRegistry = new StyleRegistry();
  private HighlightRegistry highlightRegistry = new HighlightRegistry();

  private EditorProperties() { new BuiltInStyles(styleRegistry); }

  public static EditorProperties getProperties() { return INSTANCE; }

  public StyleRegistry getStyleRegistry() { return styleRegistry; }
  public HighlightRegistry getHighlightRegistry() { return highlightRegistry; }
  public void setStyleRegistry(StyleRegistry r) { styleRegistry = r; }
  public void setHighlightRegistry(HighlightRegistry r) { highlightRegistry = r; }
}
