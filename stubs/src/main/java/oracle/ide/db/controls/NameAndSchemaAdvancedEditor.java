// Stand-in for SQL Developer's editor header (name and schema): a name field bound to the object's name and the schema shown, laid out through DBUILayoutHelper.
package oracle.ide.db.controls;

import javax.swing.JLabel;
import javax.swing.JTextField;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.SchemaObject;

public class NameAndSchemaAdvancedEditor<T> extends BaseEditorPanel<T> {
    private final JLabel nameLabel = new JLabel();
    private final JTextField nameField = new JTextField(30);
    private final JLabel schemaLabel = new JLabel("Schema:");
    private final JLabel schemaValue = new JLabel();

    @Override
    protected void initialiseComponents() {
        nameField.setName("name");
        getComponentFactory().registerComponent(nameLabel, nameField, "&Name:", "name");
        layoutComponents(new DBUILayoutHelper(this));
    }

    @Override
    protected void initialisePanel() {
        Object o = getUpdatedObject();
        if (o instanceof SchemaObject && ((SchemaObject) o).getSchema() != null) {
            schemaValue.setText(((SchemaObject) o).getSchema().getName());
        }
    }

    protected void layoutComponents(DBUILayoutHelper helper) {
        helper.add(schemaLabel, 1, 1, false, false);
        helper.add(schemaValue, 1, 1, true, false);
        helper.nextRow();
        helper.add(nameLabel, 1, 1, false, false);
        helper.add(nameField, 1, 1, true, false);
    }

    protected boolean isAdvancedLayout() { return false; }
}
