package oracle.hcs.av.calcfactory;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

/**
 * This JComboBox will fire an action event whenever the selectedItem is
 * reset, even if it has not changed.
 * This is done by overriding contentsChanged() while
 * _alwaysFireOnSelect is true, which is the default.
 */
class AlwaysSelectableComboBox extends JComboBox implements Serializable {

    // defaults to true
    private boolean _alwaysFireOnSelect = true;

    /**
     * Creates a <code>JComboBox</code> that takes it's items from an
     * existing <code>ComboBoxModel</code>.  Since the
     * <code>ComboBoxModel</code> is provided, a combo box created using
     * this constructor does not create a default combo box model and
     * may impact how the insert, remove and add methods behave.
     *
     * @param aModel the <code>ComboBoxModel</code> that provides the
     *          displayed list of items
     */
    public AlwaysSelectableComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    /**
     * Creates a <code>JComboBox</code> that contains the elements
     * in the specified array.  By default the first item in the array
     * (and therefore the data model) becomes selected.
     *
     * @param items  an array of objects to insert into the combo box
     */
    public AlwaysSelectableComboBox(Object[] items) {
        super(items);
    }

    /**
     * Creates a <code>JComboBox</code> that contains the elements
     * in the specified Vector.  By default the first item in the vector
     * (and therefore the data model) becomes selected.
     *
     * @param items  a vector of items to insert into the combo box
     */
    public AlwaysSelectableComboBox(Vector items) {
        super(items);
    }

    /**
     * Creates a <code>JComboBox</code> with a default data model.
     * The default data model is an empty list of objects.
     * Use <code>addItem</code> to add items.  By default the first item in the data
     * model becomes selected.
     *
     * @see DefaultComboBoxModel
     */
    public AlwaysSelectableComboBox() {
        super();
    }

    /**
     * Sets the action event to be fired paying no mind to whether
     * the selected item is changing.
     */
    public void setAlwaysFireOnSelect(boolean sc) {
        // With false, the box acts as a plain JComboBox and fires only on a real selection change.
        _alwaysFireOnSelect = sc;
    }

    /**
     * This method is called to notify listeners
     * that the contents of the data model have changed.
     * If the _alwaysFireOnSelect flag is true 
     * Then fires an action event.
     *
     * @param e  a <code>ListDataEvent</code> containing
     *           the change data
     */
    public void contentsChanged(ListDataEvent e) {
        if (_alwaysFireOnSelect) {
            // JComboBox.contentsChanged fires only when the model's selection differs from
            // selectedItemReminder. Clearing it makes re-selecting the same item fire an action
            // event. Because the reminder is null, only a SELECTED item event is sent, with no
            // DESELECTED.
            selectedItemReminder = null;
        }
        // This must run after the reminder is cleared, because the superclass compares against it.
        super.contentsChanged(e);
    }
}
