// Stand-in for SQL Developer's shared icon set: a small drawn placeholder per icon name (a glyph for the common ones).
package oracle.javatools.icons;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons {
  private static final Map<String, Icon> CACHE = new ConcurrentHashMap<>();
  private static final Map<String, String> GLYPHS = Map.of("add.png", "+", "delete.png", "\u00d7", "edit.png", "\u270e",
      "run.png", "\u25b6", "refresh.png", "\u21bb", "pin.png", "\u2022", "check.png", "\u2713", "up.png", "\u25b2",
      "down.png", "\u25bc", "extras/dropdown.png", "\u25be");

  private OracleIcons() { }

  public static Icon getIcon(String name) {
    return CACHE.computeIfAbsent(name, n -> {
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setColor(Color.DARK_GRAY);
      g.setFont(new Font(Font.DIALOG, Font.BOLD, 12));
      String base = n.substring(n.lastIndexOf('/') + 1);
      String glyph = GLYPHS.getOrDefault(n, base.isEmpty() ? "?" : base.substring(0, 1).toUpperCase());
      g.drawString(glyph, 8 - g.getFontMetrics().stringWidth(glyph) / 2, 13);
      g.dispose();
      return new ImageIcon(img, n);
    });
  }
}
