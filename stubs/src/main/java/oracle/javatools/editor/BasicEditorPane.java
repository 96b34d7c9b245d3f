// Stand-in for SQL Developer's code editor pane: a JEditorPane on a BasicDocument, painted in the styles its document renderer gives, with plugins, popup managers, tool tip providers and highlight layers.
package oracle.javatools.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.DocumentRenderer;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.editor.language.StyledFragment;
import oracle.javatools.editor.language.StyledFragmentsList;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BasicEditorPane extends JEditorPane {
  private final ArrayList<EditorPlugin> pluginList = new ArrayList<>();
  private final List<PopupManager> popupManagers = new ArrayList<>();
  private final List<ToolTipProvider> toolTipProviders = new ArrayList<>();
  private final List<HighlightLayer> highlightLayers = new ArrayList<>();
  private final Map<String, Object> properties = new HashMap<>();
  private StyleRegistry styleRegistry = EditorProperties.getProperties().getStyleRegistry();
  private HighlightRegistry highlightRegistry = EditorProperties.getProperties().getHighlightRegistry();
  private boolean protectedText;

  public BasicEditorPane() {
    setEditorKitForContentType("text/plain", new StyledKit());
    setContentType("text/plain");
    styleRegistry.addView(this);
    setDocument(new BasicDocument());
    setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
    addMouseListener(new MouseAdapter() {
      @Override public void mousePressed(MouseEvent e) { popup(e); }
      @Override public void mouseReleased(MouseEvent e) { popup(e); }
    });
  }

  private void popup(MouseEvent e) {
    if (!e.isPopupTrigger()) return;
    for (PopupManager pm : new ArrayList<>(popupManagers)) pm.showPopup(this, e);
  }

  public void installPlugin(EditorPlugin plugin) {
    if (plugin == null || pluginList.contains(plugin)) return;
    pluginList.add(plugin);
    plugin.install(this);
  }
  public void deinstallPlugin(EditorPlugin plugin) { if (pluginList.remove(plugin)) plugin.deinstall(this); }
  public List<EditorPlugin> getPlugins() { return new ArrayList<>(pluginList); }

  public void addPopupManager(PopupManager pm) { popupManagers.add(pm); }
  public void removePopupManager(PopupManager pm) { popupManagers.remove(pm); }

  public void addToolTipProvider(ToolTipProvider p) {
    toolTipProviders.add(p);
    ToolTipManager.sharedInstance().registerComponent(this);
  }
  public void removeToolTipProvider(ToolTipProvider p) { toolTipProviders.remove(p); }

  @Override public String getToolTipText(MouseEvent e) {
    int offset = viewToModel2D(e.getPoint());
    for (ToolTipProvider p : toolTipProviders) {
      String t = p.getToolTipText(this, e, offset);
      if (t != null) return t;
    }
    return super.getToolTipText(e);
  }

  public HighlightLayer createHighlightLayer() {
    HighlightLayer layer = new HighlightLayer(this);
    highlightLayers.add(layer);
    return layer;
  }
  public void destroyHighlightLayer(HighlightLayer layer) {
    if (layer != null && highlightLayers.remove(layer)) layer.removeAllHighlights();
  }

  public StyleRegistry getStyleRegistry() { return styleRegistry; }
  public void setStyleRegistry(StyleRegistry r) {
    if (styleRegistry != null) styleRegistry.removeView(this);
    styleRegistry = r;
    if (r != null) r.addView(this);
    repaint();
  }
  public HighlightRegistry getHighlightRegistry() { return highlightRegistry; }
  public void setHighlightRegistry(HighlightRegistry r) { highlightRegistry = r; repaint(); }

  /** Protected text is shown but cannot be edited. */
  public void setProtected(boolean p) { protectedText = p; setEditable(!p); }
  public boolean isProtected() { return protectedText; }

  /** Sets the font all styles derive from. */
  public void setBaseFont(String family, int size) { setFont(new java.awt.Font(family, java.awt.Font.PLAIN, size)); }
  public FontHelper getFontHelper() { return new FontHelper(); }

  /** Access to the pane's base font. */
  public final class FontHelper {
    public java.awt.Font getBaseFont() { return getFont(); }
  }

  public void putProperty(String key, Object value) { properties.put(key, value); }
  public Object getProperty(String key) { return properties.get(key); }

  public BasicDocument getBasicDocument() { Document d = getDocument(); return d instanceof BasicDocument b ? b : null; }

  public int getLineCount() { return getDocument().getDefaultRootElement().getElementCount(); }
  private Element line(int line) {
    Element root = getDocument().getDefaultRootElement();
    if (line < 0 || line >= root.getElementCount()) throw new IndexOutOfBoundsException("line " + line);
    return root.getElement(line);
  }
  public int getLineStartOffset(int line) { return line(line).getStartOffset(); }
  public int getLineEndOffset(int line) { return Math.min(line(line).getEndOffset(), getDocument().getLength()); }
  public int getLineFromOffset(int offset) { return getDocument().getDefaultRootElement().getElementIndex(offset); }

  /** Plain text whose lines are drawn in the styles of the fragments the document's renderer gives. */
  private final class StyledKit extends DefaultEditorKit implements ViewFactory {
    @Override public ViewFactory getViewFactory() { return this; }
    public View create(Element e) { return new StyledLines(e); }
  }

  private final class StyledLines extends PlainView {
    StyledLines(Element e) { super(e); }

    @Override protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
      BasicDocument doc = getBasicDocument();
      DocumentRenderer renderer = doc == null ? null : doc.getDocumentRenderer();
      if (renderer == null || styleRegistry == null) return super.drawUnselectedText(g, x, y, p0, p1);
      StyledFragmentsList fragments = renderer.renderLines(getLineFromOffset(p0), getLineFromOffset(p0));
      int pos = p0;
      for (int i = 0; i < fragments.size() && pos < p1; i++) {
        StyledFragment f = fragments.get(i);
        int s = Math.max(f.startOffset, pos), e = Math.min(f.endOffset, p1);
        if (e <= s) continue;
        if (s > pos) x = drawRun(g, x, y, pos, s, null);
        x = drawRun(g, x, y, s, e, styleRegistry.lookupStyle(f.styleName));
        pos = e;
      }
      if (pos < p1) x = drawRun(g, x, y, pos, p1, null);
      renderer.recycleFragmentsList(fragments);
      return x;
    }

    /** Draws a run of text in the style (the pane's own colours and font when null). */
    private float drawRun(Graphics2D g, float x, float y, int p0, int p1, BaseStyle style) throws BadLocationException {
      Segment text = getLineBuffer();
      getDocument().getText(p0, p1 - p0, text);
      Font font = getFont();
      g.setFont(style == null ? font : font.deriveFont(style.getFontStyle()));
      Color bg = style == null ? null : style.getBackgroundColor();
      if (bg != null && !bg.equals(getBackground())) {
        FontMetrics fm = g.getFontMetrics();
        g.setColor(bg);
        g.fill(new java.awt.geom.Rectangle2D.Float(x, y - fm.getAscent(),
            Utilities.getTabbedTextWidth(text, fm, x, this, p0), fm.getHeight()));
      }
      g.setColor(!isEnabled() ? getDisabledTextColor() : style == null ? getForeground() : style.getForegroundColor());
      float end = Utilities.drawTabbedText(text, x, y, g, this, p0);
      g.setFont(font);
      return end;
    }
  }
}
