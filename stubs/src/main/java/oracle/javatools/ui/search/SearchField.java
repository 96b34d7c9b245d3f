// Stand-in for SQL Developer's search field: a text field with optional categories that fires search events while typing (filter) or on Enter (find).
package oracle.javatools.ui.search;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JPanel {
  public enum Style { FIND, FILTER }
  public enum TypingDelay {
    NONE(0), FAST(150), DEFAULT(300), SLOW(600);
    final int millis;
    TypingDelay(int millis) { this.millis = millis; }
  }

  private final JTextField field = new JTextField(15);
  private final JComboBox<SearchCategory> categories = new JComboBox<>();
  private final List<SearchListener> listeners = new CopyOnWriteArrayList<>();
  private final Timer timer = new Timer(TypingDelay.DEFAULT.millis, e -> fire(SearchEvent.Direction.FORWARD));
  private Style style;
  private boolean allowEmptySearch = true, autoFind;
  private final javax.swing.Action popDownAction = new javax.swing.AbstractAction("\u25be") {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      if (categories.getItemCount() > 0) categories.showPopup();
    }
  };

  public SearchField() { this(Style.FIND); }

  public SearchField(Style style) {
    super(new BorderLayout());
    this.style = style;
    timer.setRepeats(false);
    categories.setVisible(false);
    add(categories, BorderLayout.WEST);
    add(field, BorderLayout.CENTER);
    field.addActionListener(e -> fire(SearchEvent.Direction.FORWARD));
    field.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { typed(); }
      public void removeUpdate(DocumentEvent e) { typed(); }
      public void changedUpdate(DocumentEvent e) { }
    });
    categories.addActionListener(e -> {
      SearchEvent ev = event(SearchEvent.Direction.FORWARD);
      for (SearchListener l : listeners) l.searchCategoryChanged(ev);
    });
  }

  private void typed() { if (style == Style.FILTER || autoFind) timer.restart(); }

  private SearchEvent event(SearchEvent.Direction d) { return new SearchEvent(this, getText(), getSelectedCategory(), d); }

  private void fire(SearchEvent.Direction d) {
    if (!allowEmptySearch && getText().isEmpty()) return;
    SearchEvent ev = event(d);
    for (SearchListener l : listeners) l.searchPerformed(ev);
  }

  public void setStyle(Style style) { this.style = style; }
  public Style getStyle() { return style; }
  public void setTypingDelay(TypingDelay delay) { timer.setInitialDelay(delay.millis); }

  public void addSearchListener(SearchListener l) { listeners.add(l); }
  public void removeSearchListener(SearchListener l) { listeners.remove(l); }

  public void addCategory(SearchCategory c) { categories.addItem(c); categories.setVisible(true); }
  public SearchCategory getSelectedCategory() { return (SearchCategory) categories.getSelectedItem(); }
  public void setSelectedCategory(SearchCategory c) { categories.setSelectedItem(c); }

  public String getText() { return field.getText(); }
  public void setText(String text) { field.setText(text); }
  public JTextField getTextField() { return field; }
  public void clear() { field.setText(""); }
  public void setAllowEmptySearch(boolean b) { allowEmptySearch = b; }
  public void setAutoFind(boolean b) { autoFind = b; }
  public javax.swing.Action getPopDownAction() { return popDownAction; }
}
