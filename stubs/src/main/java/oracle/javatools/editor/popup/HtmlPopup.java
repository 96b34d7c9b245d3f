// Stand-in for SQL Developer's HTML popup plugin: opens one HTML popup per editor pane and closes it on request or Escape.
package oracle.javatools.editor.popup;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class HtmlPopup implements EditorPlugin {
  private static final Map<BasicEditorPane, HtmlPopupView> OPEN = new WeakHashMap<>();

  public static HtmlPopupView invokePopup(BasicEditorPane editor, HtmlContentProvider provider) {
    cancelPopup(editor);
    HtmlPopupView view = new HtmlPopupView(editor, provider);
    OPEN.put(editor, view);
    return view;
  }

  public static void cancelPopup(BasicEditorPane editor) {
    HtmlPopupView view = OPEN.remove(editor);
    if (view != null) view.close(true);
  }

  public void install(BasicEditorPane editor) { }
  public void deinstall(BasicEditorPane editor) { cancelPopup(editor); }
}
