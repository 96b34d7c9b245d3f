// Stand-in for SQL Developer's bound editor component: ties a Swing component to a property of the edited object (text fields, check boxes, combo boxes).
package oracle.ide.db.components;

import java.lang.reflect.Method;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import oracle.javatools.db.DBObjectProvider;

public class ComponentWrapper {
    private final JComponent component;
    private final String property;
    private final Supplier<Object> target;
    private final Supplier<DBObjectProvider> provider;
    private boolean loading;

    public ComponentWrapper(JComponent component, String property, Supplier<Object> target, Supplier<DBObjectProvider> provider) {
        this.component = component;
        this.property = property;
        this.target = target;
        this.provider = provider;
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { store(); }
                public void removeUpdate(DocumentEvent e) { store(); }
                public void changedUpdate(DocumentEvent e) { store(); }
            });
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener(e -> store());
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).addActionListener(e -> store());
        }
    }

    public JComponent getActiveComponent() { return component; }

    public String getProperty() { return property; }

    /** Shows the property's current value in the component. */
    public void load() {
        Object o = target.get();
        Method getter = o == null ? null : getter(o);
        if (getter == null) {
            return;
        }
        loading = true;
        try {
            Object v = getter.invoke(o);
            if (component instanceof JTextComponent && (v == null || v instanceof String)) {
                String s = (String) v;
                if (s != null && "name".equals(property) && provider.get() != null) {
                    s = provider.get().getExternalName(s);
                }
                JTextComponent t = (JTextComponent) component;
                if (!java.util.Objects.equals(t.getText(), s == null ? "" : s)) {
                    t.setText(s);
                }
            } else if (component instanceof AbstractButton && v instanceof Boolean) {
                ((AbstractButton) component).setSelected((Boolean) v);
            } else if (component instanceof JComboBox && v != null) {
                ((JComboBox<?>) component).setSelectedItem(v);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the property is not shown by this component
        } finally {
            loading = false;
        }
    }

    /** Writes the component's value into the property. */
    public void store() {
        Object o = target.get();
        if (loading || o == null) {
            return;
        }
        Object v;
        if (component instanceof JTextComponent) {
            String s = ((JTextComponent) component).getText();
            v = "name".equals(property) && provider.get() != null && !s.isEmpty() ? provider.get().getInternalName(s) : s;
        } else if (component instanceof AbstractButton) {
            v = ((AbstractButton) component).isSelected();
        } else if (component instanceof JComboBox) {
            v = ((JComboBox<?>) component).getSelectedItem();
        } else {
            return;
        }
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                Class<?> p = m.getParameterTypes()[0];
                if ((v instanceof Boolean && (p == boolean.class || p == Boolean.class)) || (v != null && p.isInstance(v))) {
                    try {
                        Object old = getter(o) == null ? null : getter(o).invoke(o);
                        if (!java.util.Objects.equals(old, v)) {
                            m.invoke(o, v);
                        }
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        // value refused by the model
                    }
                    return;
                }
            }
        }
    }

    private Method getter(Object o) {
        String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String n : new String[] { "get" + cap, "is" + cap }) {
            try {
                return o.getClass().getMethod(n);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }
}
