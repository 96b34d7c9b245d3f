/*
 * Wraps a shuttle control holding an available list and a selected list of strings.
 * setSelectedItems divides availableItems between the two lists, and getSelectedItems reads the
 * selected list back in its current order. With keepOrder, the available picker's sortItems hook
 * rebuilds its list in the original availableItems order. The constructors set every field before
 * layoutComponents, because building the shuttle reads keepOrder and both labels.
 */
package oracle.hcs.templates.templateview;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;

public class MultiSelectShuttlePanel extends JPanel implements TemplateSelections{
  private DefaultListModel allObjectListModel;
  private DefaultListModel selectedObjectListModel;
  /**
   * Kept by reference, not copied, and read again on every setSelectedItems call.
   */
  protected List<String> availableItems;
  /**
   * Only filled when keepOrder is true; it is a snapshot of availableItems taken at construction.
   */
  protected List<String> orderedItems;
  protected String availableListLabel, selectedListLabel;
  protected boolean keepOrder;
  
  
  public MultiSelectShuttlePanel() {
    // Empty item list and null labels, with keepOrder left false.
    this(new ArrayList(), null, null);
  }
  
  public MultiSelectShuttlePanel(List<String> availableItems, String availableListLabel,
                                 String selectedListLabel) {
    this.availableListLabel = availableListLabel;
    this.selectedListLabel = selectedListLabel;
    this.availableItems = availableItems;

    layoutComponents();    
  }
  public MultiSelectShuttlePanel(List<String> availableItems, String availableListLabel,
                                 String selectedListLabel, boolean keepOrder) {
    this.availableListLabel = availableListLabel;
    this.selectedListLabel = selectedListLabel;
    this.availableItems = availableItems;
    this.keepOrder = keepOrder;
    if(keepOrder){
      // copy the availableItems into an ordered list
      orderedItems = new ArrayList<String>(availableItems.size());
      for (String s : availableItems) {
         orderedItems.add(s);
      }
    }
    layoutComponents();    
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());        
    add(createShuttle(),
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                               new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * The two list models are stored in fields so that populateShuttle and getSelectedItems operate
   * on the lists this shuttle displays.
   */
  private Shuttle createShuttle() {
    allObjectListModel = new DefaultListModel();
    JList thisLstAvail = new JList(allObjectListModel);
    selectedObjectListModel = new DefaultListModel();
    JList thisLstSelect = new JList(selectedObjectListModel);
    
    Shuttle shuttle = new Shuttle();      
    shuttle.setButtonsShown(15);    
    shuttle.setToPicker(new ListPicker(thisLstSelect));
    ListPicker listPicker = new ListPicker(thisLstAvail);
    // Replaces the plain picker built just above; without keepOrder that plain one is used.
    if(keepOrder){
      listPicker = new ListPicker(thisLstAvail){
        // Copies the current entries, clears the model and re-adds them in orderedItems order:
        // with orderedItems [C, A, B] and the list holding B and C, the result is C, B. Entries
        // missing from orderedItems are not re-added.
        protected synchronized void sortItems() {
          List<String> available = new ArrayList<String>();
          
          for (int i = 0; i < allObjectListModel.size(); i++) {
            available.add((String)allObjectListModel.get(i)); 
          }

          allObjectListModel.removeAllElements();
         
          for (String s : orderedItems) {
            if (available.contains(s)){
              allObjectListModel.addElement(s);
            }
          }
        }           
      };
      listPicker.setItemsSorted(true);
    }
    shuttle.setFromPicker(listPicker);
    JLabel fromLabel = new JLabel();
    fromLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    shuttle.add(fromLabel, "FromHeader");

    JLabel toLabel = new JLabel();
    toLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));  
    fromLabel.setText(StringUtils.stripMnemonic(availableListLabel));
    fromLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(availableListLabel));
    // A displayed mnemonic index is set only when StringUtils reports one, meaning a result other
    // than -1.
    int index = StringUtils.getMnemonicIndex(availableListLabel);
    if (index != -1)
      fromLabel.setDisplayedMnemonicIndex(index);
    fromLabel.setLabelFor(thisLstAvail);

    toLabel.setText(StringUtils.stripMnemonic(selectedListLabel));
    toLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(selectedListLabel));
    index = StringUtils.getMnemonicIndex(selectedListLabel);
    if (index != -1)
      toLabel.setDisplayedMnemonicIndex(index);
    toLabel.setLabelFor(thisLstSelect);
    shuttle.add(toLabel, "ToHeader");

    shuttle.setMinimumSize(new Dimension(350, 125));     
    shuttle.setEnabled(true);
    thisLstSelect.setEnabled(true);
    thisLstAvail.setEnabled(true);
    return shuttle;
  }
  
  /**
   * Each available item goes to exactly one list, keeping availableItems order. With available [A,
   * B, C] and selected [C, X], B and A stay available, C moves over, and X is ignored because it
   * is not in availableItems.
   */
  private void populateShuttle(List<String> selected){
    allObjectListModel.removeAllElements();
    selectedObjectListModel.removeAllElements();
    
    for(String item: availableItems){
      if(isSelected(item, selected)){
        selectedObjectListModel.addElement(item);
      } else {
        allObjectListModel.addElement(item);
      }
    }
  }
  
  /**
   * Linear scan using exact, case-sensitive string equality.
   */
  private boolean isSelected(String measure, List<String> selected) {
    for (String s : selected) {
      if (equivalent(s, measure)) {
        return true;
      }
    }
    
    return false;
  }
  
  private boolean equivalent(String s1, String s2){
    return s1.equals(s2);
  }

  /**
   * Builds a new list in the selected list's display order.
   */
  public List<String> getSelectedItems() {
    List<String> selected = new ArrayList<String>();
    int sz = selectedObjectListModel.getSize();
    for(int i = 0; i < sz ; i++){
      selected.add((String)selectedObjectListModel.get(i));
    }
    return selected;
  }
  public void setSelectedItems(List<String> selected){
    populateShuttle(selected);
  }
  
  
}
