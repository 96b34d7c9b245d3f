// Stand-in for SQL Developer's HTML popup content: the HTML to show and what a link click does.
package oracle.javatools.editor.popup;

public interface HtmlContentProvider {
  String getHTML();
  void navigate(HtmlPopupView view, String url);
  boolean isError();
}
