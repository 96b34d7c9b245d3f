// Stand-in for SQL Developer's syntax style setting: colours and font style of a text style.
package oracle.ide.ceditor.options;

import oracle.javatools.util.Copyable;

public class SyntaxStyle implements Copyable {
    private String styleName;
    private int foregroundRGB;
    private boolean useParentFG;
    private int backgroundRGB;
    private boolean useParentBG;
    private int fontStyle;
    private boolean useParentFontStyle;

    public Object copyTo(Object target) {
        SyntaxStyle t = target instanceof SyntaxStyle ? (SyntaxStyle) target : newInstance();
        t.styleName = styleName;
        t.foregroundRGB = foregroundRGB;
        t.useParentFG = useParentFG;
        t.backgroundRGB = backgroundRGB;
        t.useParentBG = useParentBG;
        t.fontStyle = fontStyle;
        t.useParentFontStyle = useParentFontStyle;
        return t;
    }

    protected SyntaxStyle newInstance() {
        return new SyntaxStyle();
    }

    public String getStyleName() { return styleName; }
    public void setStyleName(String styleName) { this.styleName = styleName; }
    public int getForegroundRGB() { return foregroundRGB; }
    public void setForegroundRGB(int rgb) { this.foregroundRGB = rgb; }
    public boolean getUseParentFG() { return useParentFG; }
    public void setUseParentFG(boolean b) { this.useParentFG = b; }
    public int getBackgroundRGB() { return backgroundRGB; }
    public void setBackgroundRGB(int rgb) { this.backgroundRGB = rgb; }
    public boolean getUseParentBG() { return useParentBG; }
    public void setUseParentBG(boolean b) { this.useParentBG = b; }
    public int getFontStyle() { return fontStyle; }
    public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }
    public boolean getUseParentFontStyle() { return useParentFontStyle; }
    public void setUseParentFontStyle(boolean b) { this.useParentFontStyle = b; }
}
