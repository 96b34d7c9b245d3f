// Stand-in for SQL Developer's editor text style: colors and font style, each either its own or inherited from a parent style.
package oracle.javatools.editor.language;

import java.awt.Color;
import java.awt.Font;

public class BaseStyle implements Cloneable {
  private final String name;
  private final String presentationName;
  final String parentName;
  StyleRegistry registry;
  Color foreground = Color.BLACK, background = Color.WHITE;
  int fontStyle = Font.PLAIN;
  boolean parentForeground, parentBackground, parentFontStyle;

  public BaseStyle(String name, String presentationName, String parentName) {
    this.name = name;
    this.presentationName = presentationName;
    this.parentName = parentName;
    parentForeground = parentBackground = parentFontStyle = parentName != null;
  }

  private BaseStyle parent() { return registry == null || parentName == null ? null : registry.lookupStyle(parentName); }

  public String getName() { return name; }
  public String getPresentationName() { return presentationName; }
  public String getParentName() { return parentName; }
  public boolean getHasParent() { return parent() != null; }
  public Color getForegroundColor() { BaseStyle p = parent(); return parentForeground && p != null ? p.getForegroundColor() : foreground; }
  public Color getBackgroundColor() { BaseStyle p = parent(); return parentBackground && p != null ? p.getBackgroundColor() : background; }
  public int getFontStyle() { BaseStyle p = parent(); return parentFontStyle && p != null ? p.getFontStyle() : fontStyle; }
  public boolean getUsesParentForegroundColor() { return parentForeground; }
  public boolean getUsesParentBackgroundColor() { return parentBackground; }
  public boolean getUsesParentFontStyle() { return parentFontStyle; }

  @Override protected BaseStyle clone() {
    try { return (BaseStyle) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
  }
  @Override public String toString() { return presentationName; }
}
