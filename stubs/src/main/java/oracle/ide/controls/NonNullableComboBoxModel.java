// Stand-in for SQL Developer's combo-box model that keeps a selection.
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NonNullableComboBoxModel extends DefaultComboBoxModel {
    public NonNullableComboBoxModel(Object[] items) {
        super(items);
    }

    @Override
    public void setSelectedItem(Object item) {
        if (item != null) {
            super.setSelectedItem(item);
        }
    }
}
