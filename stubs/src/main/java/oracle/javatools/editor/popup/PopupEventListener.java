// Stand-in for SQL Developer's popup listener: told when an HTML popup is cancelled, changes or closes.
package oracle.javatools.editor.popup;

public interface PopupEventListener {
  void popupCanceled();
  void contentsChanged();
  void popupClosed();
}
