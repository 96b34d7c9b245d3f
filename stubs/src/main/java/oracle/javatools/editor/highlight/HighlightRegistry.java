// Stand-in for SQL Developer's highlight registry: the highlight styles by name, and the predefined underline painters.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HighlightRegistry implements Cloneable {
  private static final UnderlinePainter[] PAINTERS = {
    new UnderlinePainter(UnderlinePainter.SOLID), new UnderlinePainter(UnderlinePainter.THICK),
    new UnderlinePainter(UnderlinePainter.DASHED), new UnderlinePainter(UnderlinePainter.DOTTED),
    new UnderlinePainter(UnderlinePainter.WAVE)
  };
  private Map<String, HighlightStyle> styles = new LinkedHashMap<>();

  public static int lookupPredefinedPainter(UnderlinePainter painter) {
    for (int i = 0; i < PAINTERS.length; i++) if (PAINTERS[i] == painter) return i;
    return -1;
  }
  public static UnderlinePainter getPredefinedPainter(int number) {
    return number >= 0 && number < PAINTERS.length ? PAINTERS[number] : null;
  }

  public HighlightStyle createStyle(String name, String presentationName, int priority, Color fg, Color bg,
                                    int fontStyle, int painterNumber, Color underlineColor) {
    HighlightStyle s = new HighlightStyle(name, presentationName);
    styles.put(name, s);
    modifyStyle(name, true, priority, fg, bg, fontStyle, painterNumber, underlineColor);
    return s;
  }

  public HighlightStyle lookupStyle(String name) { return styles.get(name); }
  public Iterator<HighlightStyle> getStyleIterator() { return styles.values().iterator(); }

  public void modifyStyle(String name, boolean enabled, int priority, Color fg, Color bg, int fontStyle, int painterNumber, Color underlineColor) {
    HighlightStyle s = styles.get(name);
    if (s == null) return;
    s.enabled = enabled;
    s.priority = priority;
    s.foreground = fg;
    s.background = bg;
    s.fontStyle = fontStyle;
    s.underlinePainter = getPredefinedPainter(painterNumber);
    s.underlineColor = underlineColor;
  }
  public void modifyStyleForeground(String name, Color c) { HighlightStyle s = styles.get(name); if (s != null) s.foreground = c; }
  public void modifyStyleBackground(String name, Color c) { HighlightStyle s = styles.get(name); if (s != null) s.background = c; }
  public void modifyStylePriority(String name, int p) { HighlightStyle s = styles.get(name); if (s != null) s.priority = p; }
  public void modifyStyleFont(String name, int fontStyle) { HighlightStyle s = styles.get(name); if (s != null) s.fontStyle = fontStyle; }
  public void modifyStyleEnabled(String name, boolean e) { HighlightStyle s = styles.get(name); if (s != null) s.enabled = e; }
  public void modifyStyleUnderline(String name, UnderlinePainter painter, Color c) {
    HighlightStyle s = styles.get(name);
    if (s != null) { s.underlinePainter = painter; s.underlineColor = c; }
  }
  public void modifyStyleUnderline(String name, int painterNumber, Color c) { modifyStyleUnderline(name, getPredefinedPainter(painterNumber), c); }

  @Override public Object clone() {
    HighlightRegistry copy = new HighlightRegistry();
    for (HighlightStyle s : styles.values()) copy.styles.put(s.getName(), s.clone());
    return copy;
  }
}
