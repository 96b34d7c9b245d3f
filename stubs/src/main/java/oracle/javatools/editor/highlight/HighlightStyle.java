// Stand-in for SQL Developer's highlight style: how a highlighted range looks (colors, font style, underline, priority).
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle implements Cloneable {
  private final String name;
  private final String presentationName;
  boolean enabled = true;
  int priority;
  Color foreground, background, underlineColor;
  int fontStyle;
  UnderlinePainter underlinePainter;

  public HighlightStyle(String name, String presentationName) { this.name = name; this.presentationName = presentationName; }

  public String getName() { return name; }
  public String getPresentationName() { return presentationName; }
  public boolean getEnabled() { return enabled; }
  public int getPriority() { return priority; }
  public Color getForegroundColor() { return foreground; }
  public Color getBackgroundColor() { return background; }
  public boolean getUseForegroundColor() { return foreground != null; }
  public boolean getUseBackgroundColor() { return background != null; }
  public int getFontStyle() { return fontStyle; }
  public UnderlinePainter getUnderlinePainter() { return underlinePainter; }
  public Color getUnderlineColor() { return underlineColor; }

  @Override protected HighlightStyle clone() {
    try { return (HighlightStyle) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
  }
  @Override public String toString() { return presentationName; }
}
