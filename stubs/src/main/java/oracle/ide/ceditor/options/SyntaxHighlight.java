// Stand-in for SQL Developer's highlight setting: colours, font, underline and priority of a highlight.
package oracle.ide.ceditor.options;

import oracle.javatools.util.Copyable;

public class SyntaxHighlight implements Copyable {
    private String styleName;
    private boolean enabled;
    private int priority;
    private boolean useFG;
    private int foregroundRGB;
    private boolean useBG;
    private int backgroundRGB;
    private int fontStyle;
    private int underlineStyle;
    private int underlineRGB;

    public Object copyTo(Object target) {
        SyntaxHighlight t = target instanceof SyntaxHighlight ? (SyntaxHighlight) target : newInstance();
        t.styleName = styleName;
        t.enabled = enabled;
        t.priority = priority;
        t.useFG = useFG;
        t.foregroundRGB = foregroundRGB;
        t.useBG = useBG;
        t.backgroundRGB = backgroundRGB;
        t.fontStyle = fontStyle;
        t.underlineStyle = underlineStyle;
        t.underlineRGB = underlineRGB;
        return t;
    }

    protected SyntaxHighlight newInstance() {
        return new SyntaxHighlight();
    }

    public String getStyleName() { return styleName; }
    public void setStyleName(String styleName) { this.styleName = styleName; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public boolean getUseFG() { return useFG; }
    public void setUseFG(boolean b) { this.useFG = b; }
    public int getForegroundRGB() { return foregroundRGB; }
    public void setForegroundRGB(int rgb) { this.foregroundRGB = rgb; }
    public boolean getUseBG() { return useBG; }
    public void setUseBG(boolean b) { this.useBG = b; }
    public int getBackgroundRGB() { return backgroundRGB; }
    public void setBackgroundRGB(int rgb) { this.backgroundRGB = rgb; }
    public int getFontStyle() { return fontStyle; }
    public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }
    public int getUnderlineStyle() { return underlineStyle; }
    public void setUnderlineStyle(int style) { this.underlineStyle = style; }
    public int getUnderlineRGB() { return underlineRGB; }
    public void setUnderlineRGB(int rgb) { this.underlineRGB = rgb; }
}
