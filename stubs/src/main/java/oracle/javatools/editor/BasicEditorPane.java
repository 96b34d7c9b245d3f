// Stand-in for SQL Developer's code editor pane: a JEditorPane on a BasicDocument with plugins, popup managers, tool tip providers and highlight layers.
package oracle.javatools.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.ToolTipManager;
import javax.swing.text.Document;
import javax.swing.text.Element;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.language.StyleRegistry;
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
    setContentType("text/plain");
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
  public void setStyleRegistry(StyleRegistry r) { styleRegistry = r; repaint(); }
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
}
