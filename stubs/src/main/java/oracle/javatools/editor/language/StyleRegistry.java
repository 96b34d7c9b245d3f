// Stand-in for SQL Developer's style registry: the editor text styles by name; the panes showing them repaint when one changes.
package oracle.javatools.editor.language;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class StyleRegistry implements Cloneable {
  private Map<String, BaseStyle> styles = new LinkedHashMap<>();
  private final Set<Component> views = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

  /** The component (a pane painting these styles) is repainted when a style changes; views are held weakly. */
  public void addView(Component view) { views.add(view); }
  public void removeView(Component view) { views.remove(view); }

  private void changed() {
    for (Component c : new ArrayList<>(views)) if (c != null) c.repaint();
  }

  public BaseStyle lookupStyle(String name) { return styles.get(name); }

  public BaseStyle createStyle(String name, String presentationName, String parentName) {
    BaseStyle s = new BaseStyle(name, presentationName, parentName);
    s.registry = this;
    styles.put(name, s);
    return s;
  }

  public BaseStyle createStyle(String name, String presentationName, Color foreground, Color background, int fontStyle) {
    BaseStyle s = createStyle(name, presentationName, null);
    s.foreground = foreground;
    s.background = background;
    s.fontStyle = fontStyle;
    return s;
  }

  public Iterator<BaseStyle> getStyleIterator() { return styles.values().iterator(); }

  public void modifyStyle(String name, boolean parentFg, Color fg, boolean parentBg, Color bg, boolean parentFont, int fontStyle) {
    modifyStyleForeground(name, parentFg, fg);
    modifyStyleBackground(name, parentBg, bg);
    modifyStyleFontStyle(name, parentFont, fontStyle);
  }
  public void modifyStyleForeground(String name, boolean useParent, Color c) {
    BaseStyle s = styles.get(name);
    if (s != null) { s.parentForeground = useParent; if (c != null) s.foreground = c; changed(); }
  }
  public void modifyStyleBackground(String name, boolean useParent, Color c) {
    BaseStyle s = styles.get(name);
    if (s != null) { s.parentBackground = useParent; if (c != null) s.background = c; changed(); }
  }
  public void modifyStyleFontStyle(String name, boolean useParent, int fontStyle) {
    BaseStyle s = styles.get(name);
    if (s != null) { s.parentFontStyle = useParent; s.fontStyle = fontStyle; changed(); }
  }

  @Override public Object clone() {
    StyleRegistry copy = new StyleRegistry();
    for (BaseStyle s : styles.values()) {
      BaseStyle c = s.clone();
      c.registry = copy;
      copy.styles.put(c.getName(), c);
    }
    return copy;
  }
}
