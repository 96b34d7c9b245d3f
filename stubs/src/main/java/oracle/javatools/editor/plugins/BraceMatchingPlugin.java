// Stand-in for SQL Developer's brace matching plugin: highlights the brace matching the one at the caret, via the language's BraceProvider.
package oracle.javatools.editor.plugins;

import java.awt.Color;

import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.language.BraceProvider;

public class BraceMatchingPlugin implements EditorPlugin {
  private static final DefaultHighlighter.DefaultHighlightPainter PAINTER = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xC0E0FF));
  private CaretListener listener;
  private Object tag;

  public void install(BasicEditorPane editor) {
    listener = e -> {
      if (tag != null) editor.getHighlighter().removeHighlight(tag);
      tag = null;
      BasicDocument doc = editor.getBasicDocument();
      BraceProvider bp = doc == null || doc.getLanguageSupport() == null ? null : doc.getLanguageSupport().getBraceProvider();
      if (bp == null) return;
      int dot = e.getDot(), match = bp.findMatchingBrace(dot);
      if (match < 0 && dot > 0) match = bp.findMatchingBrace(dot - 1);
      try {
        if (match >= 0) tag = editor.getHighlighter().addHighlight(match, match + 1, PAINTER);
      } catch (BadLocationException ex) {
        tag = null;
      }
    };
    editor.addCaretListener(listener);
  }

  public void deinstall(BasicEditorPane editor) { editor.removeCaretListener(listener); }
}
