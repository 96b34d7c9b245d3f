// Stand-in for SQL Developer's fixed HTML popup content: a given HTML text, links ignored.
package oracle.javatools.editor.popup;

public class StaticHtmlContentProvider implements HtmlContentProvider {
  private final String html;

  public StaticHtmlContentProvider(String html) { this.html = html; }

  public String getHTML() { return html; }
  public void navigate(HtmlPopupView view, String url) { }
  public boolean isError() { return false; }
}
