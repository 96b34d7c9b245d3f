/*
 * Wraps a HyperLinkCombo around a DefaultComboBoxModel so that a template parameter can be shown
 * and picked from a drop-down list. Callers fill the model through the add, insert and remove
 * methods. They change the selection through setSelectedElement or setValue, which only select
 * values already in the model. The class registers itself as the combo's item listener. On each
 * item event it copies the current selection into the backing param's default, unless a subclass
 * turns that off or there is no param. On a selection it then notifies ItemSelectedListeners
 * before firing a VALUE_CHANGED property change.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

import oracle.hcs.db.model.NamedObject;
import oracle.hcs.templates.templatelist.Item;
import oracle.hcs.util.HyperLinkCombo;

public abstract class TemplateHyperParamCombo extends
		TemplateHyperParam implements ItemListener {
	private static final Logger LOG = Logger
			.getLogger(TemplateHyperParamCombo.class.getName());
	private DefaultComboBoxModel defaultComboBoxModel;
	protected HyperLinkCombo hyperCombo;
	/**
	 * Notified by fireItemSelection in registration order; the same listener can be added twice
	 * and will then be called twice.
	 */
	private List<ItemSelectedListener> itemSelectedListeners;
	/**
	 * NAME and DESCRIPTION are suffixes that getValue(String) matches against the lower-cased
	 * member name.
	 */
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";

	public TemplateHyperParamCombo() {
		initFromConstructor();
	}

	private void initFromConstructor() {
		itemSelectedListeners = new ArrayList<ItemSelectedListener>();
		defaultComboBoxModel = new DefaultComboBoxModel();
		hyperCombo = new HyperLinkCombo(defaultComboBoxModel);
		// The listener is registered only after the combo has been built on the model, so item
		// events start once construction is done.
		hyperCombo.addItemListener(this);
	}

	public void insertElement(Object value, int index) {
		defaultComboBoxModel.insertElementAt(value, index);
	}

	public void addElement(Object value) {
		defaultComboBoxModel.addElement(value);
	}

	public void addElementAtTop(Object value) {
		defaultComboBoxModel.insertElementAt(value, 0);
	}

	public void removeElement(Object value) {
		defaultComboBoxModel.removeElement(value);
	}

	public void removeAllElements() {
		defaultComboBoxModel.removeAllElements();
	}

	/**
	 * Returns false for null or for a value that no model element equals, leaving the selection as
	 * it was. Returns true with no event when the value is already selected. Otherwise it selects
	 * the model's own element and fires VALUE_CHANGED with the previous selection as old value.
	 * Example: model [A, B] with A selected; setSelectedElement(B) fires (A, B) and returns true.
	 */
	public boolean setSelectedElement(Object value) {
		if (value == null)
			return false;
		Object oldValue = this.getSelectedElement();
		if (value.equals(defaultComboBoxModel.getSelectedItem()))
			return true;
		for (int i = 0; i < defaultComboBoxModel.getSize(); i++) {
			Object comboObj = defaultComboBoxModel.getElementAt(i);
			if (comboObj.equals(value)) {
				defaultComboBoxModel.setSelectedItem(comboObj);
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						"VALUE_CHANGED", oldValue, value));
				return true;
			}
		}
		return false;
	}

	public Object getSelectedElement() {
		return defaultComboBoxModel.getSelectedItem();
	}

	@Override
	public Object getValue() {
		Object retval = null;
		retval = defaultComboBoxModel.getSelectedItem();
		return retval;
	}

	/**
	 * For "dimName" the lower-cased name ends in "name", so a selected ItemElement answers with
	 * its own property. For any other member name, or a selection of another type, the selected
	 * item itself is returned.
	 */
	@Override
	public Object getValue(String memberName) {
		Object o = null;
		o = defaultComboBoxModel.getSelectedItem();
		if (memberName.toLowerCase().endsWith(NAME) || memberName.toLowerCase().endsWith(DESCRIPTION)) {
			if (o instanceof ItemElement) {
				o = ((ItemElement) o).getProperty(memberName);
			}
		}
		return o;
	}

	@Override
	public boolean setValue(Object value) {
		return setSelectedElement(value);
	}

	public final DefaultComboBoxModel getComboBoxModel() {
		return defaultComboBoxModel;
	}

	@Override
	public Component getComponent() {
		return this.hyperCombo;
	}

	/**
	 * The write-back runs for every state change and reads the current selection, not e.getItem().
	 * Only SELECTED events notify listeners, and old value is null because the previous selection
	 * is not kept here.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (isSaveSelectionToParam()) {
			Object x = getSelectedElement();
			if (getParam() != null)
				updateDefault(x);
		}
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Object oldValue = null;
			Object newValue = e.getItem();
			PropertyChangeEvent pce = new PropertyChangeEvent(this,
					"VALUE_CHANGED", oldValue, newValue);
			fireItemSelection();
			firePropertyChangeEvent(pce);
		}
	}

	/**
	 * Re-announces the current selection with a null old value, without changing it.
	 */
	public void firePropertyChangeEvent() {
		Object newValue = getSelectedElement();
		PropertyChangeEvent event = new PropertyChangeEvent(this,
				"VALUE_CHANGED", null, newValue);
		firePropertyChangeEvent(event);
	}

	/**
	 * Stores a NamedObject by its name and anything else by toString; null clears the default.
	 * getParam() must not be null, which itemStateChanged checks before calling.
	 */
	public void updateDefault(Object value) {
		if (value != null) {
			if (value instanceof NamedObject) {
				NamedObject no = (NamedObject) value;
				getParam().updateDefault(no.getName());
			} else {
				getParam().updateDefault(value.toString());
			}
		} else {
			getParam().updateDefault(null);
		}
	}

	// by default for all extended combos we are going to save the default value
	// to param
	public boolean isSaveSelectionToParam() {
		return true;
	}

	public void fireItemSelection() {
		for (ItemSelectedListener listener : itemSelectedListeners) {
			LOG.finest("firing Item Selection " + listener);
			listener.itemSelected(this);
		}
	}

	public void addItemSelectionListener(ItemSelectedListener listener) {
		itemSelectedListeners.add(listener);
	}

	public void removeItemSelectionListener(ItemSelectedListener listener) {
		itemSelectedListeners.remove(listener);
	}

	/**
	 * When the superclass has no default, falls back to the expression of the param's first Item,
	 * if any.
	 */
	@Override
	public String getDefault() {
		String value = super.getDefault();
		if (value == null && getParam() != null
				&& getParam().getItems().size() > 0) {
			value = ((Item) getParam().getItems().get(0)).getExpression();
		}
		return value;
	}

	/**
	 * Valid only when the model holds at least one element.
	 */
	@Override
	public boolean isValid() {
		// Do we have items?
		if (getComboBoxModel() != null && getComboBoxModel().getSize() > 0)
			return true;
		return false;
	}

	/**
	 * Width in pixels of the current expression drawn in the combo's font; rows is not used, and
	 * 100 is returned when there is no expression.
	 */
	@Override
	public int getPixelSize(int rows) {
		if (getExpression() != null) {
			return hyperCombo.getFontMetrics(hyperCombo.getFont())
					.stringWidth(getExpression());
		} else {
			return 100;
		}

	}

}
