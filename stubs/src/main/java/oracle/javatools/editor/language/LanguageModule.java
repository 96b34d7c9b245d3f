// Stand-in for SQL Developer's language module registry: a module registers itself when created; file types map to language supports.
package oracle.javatools.editor.language;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.editor.EditorProperties;

public abstract class LanguageModule {
  private static final List<LanguageModule> MODULES = new CopyOnWriteArrayList<>();

  protected LanguageModule() {
    MODULES.removeIf(m -> m.getClass() == getClass());
    MODULES.add(this);
    registerStyles(EditorProperties.getProperties().getStyleRegistry());
  }

  public abstract String getPresentationName();
  public abstract String[] getStyleNames();
  public abstract String getContentSample();
  public abstract String[] getSupportedFileTypes();
  public abstract void registerStyles(StyleRegistry registry);
  public abstract LanguageSupport createLanguageSupport();

  public static Iterator<LanguageModule> getLanguageIterator() { return MODULES.iterator(); }

  public static LanguageModule getDefaultModule() { return MODULES.isEmpty() ? null : MODULES.get(0); }

  /** Language support for a file type (extension or file name), or null when no module claims it. */
  public static LanguageSupport createSupportForFileType(String fileType) {
    String ext = fileType == null ? "" : fileType.substring(fileType.lastIndexOf('.') + 1);
    for (LanguageModule m : MODULES)
      for (String t : m.getSupportedFileTypes()) if (t.equalsIgnoreCase(ext)) return m.createLanguageSupport();
    return null;
  }

  @Override public String toString() { return getPresentationName(); }
}
