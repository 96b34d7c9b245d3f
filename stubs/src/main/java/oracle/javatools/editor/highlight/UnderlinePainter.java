// Stand-in for SQL Developer's underline painter: draws an underline (line, dashes, dots or wave) under a text run.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.Graphics;

public class UnderlinePainter {
  public static final int SOLID = 0, THICK = 1, DASHED = 2, DOTTED = 3, WAVE = 4;
  private final int kind;

  public UnderlinePainter(int kind) { this.kind = kind; }

  public int getKind() { return kind; }

  public void paintUnderline(Graphics g, Color color, int x, int width, int top, int baseline, int descent) {
    g.setColor(color);
    int y = baseline + Math.max(1, descent / 2);
    switch (kind) {
      case THICK -> g.fillRect(x, y, width, 2);
      case DASHED -> { for (int i = x; i < x + width; i += 6) g.drawLine(i, y, Math.min(i + 3, x + width), y); }
      case DOTTED -> { for (int i = x; i < x + width; i += 3) g.drawLine(i, y, i, y); }
      case WAVE -> { for (int i = x; i < x + width; i += 2) g.drawLine(i, y + ((i - x) / 2 % 2), i + 2, y + ((i - x) / 2 % 2 == 0 ? 1 : 0)); }
      default -> g.drawLine(x, y, x + width, y);
    }
  }
}
