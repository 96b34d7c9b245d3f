// Stand-in for SQL Developer's editor component factory: registers page components, labels them and binds them to the edited object's properties.
package oracle.ide.db.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import oracle.javatools.db.DBObjectProvider;

public class ComponentFactory {
    private final Supplier<Object> target;
    private final Supplier<DBObjectProvider> provider;
    private final Map<String, ComponentWrapper> wrappers = new LinkedHashMap<>();
    private String[] basePath = new String[0];
    private boolean allowRecreate;

    public ComponentFactory(Supplier<Object> target, Supplier<DBObjectProvider> provider) {
        this.target = target;
        this.provider = provider;
    }

    public ComponentWrapper registerComponent(JComponent component, String property) {
        ComponentWrapper w = new ComponentWrapper(component, property, target, provider);
        wrappers.put(property, w);
        w.load();
        return w;
    }

    public ComponentWrapper registerComponent(JLabel label, JComponent component, String labelText, String property) {
        return registerComponent(label, component, labelText, property, property);
    }

    public ComponentWrapper registerComponent(JLabel label, JComponent component, String labelText, String name, String property) {
        getResourceHelper().resLabel(label, component, labelText, name);
        return registerComponent(component, property);
    }

    public ComponentWrapper findComponentWrapper(String property) { return wrappers.get(property); }

    /** Shows the current values of the edited object in all bound components. */
    public void loadValues() { wrappers.values().forEach(ComponentWrapper::load); }

    public void setBasePath(String[] path) { basePath = path; }
    public void setAllowRecreate(boolean allow) { allowRecreate = allow; }

    public ResourceHelper getResourceHelper() { return new ResourceHelper(); }

    /** Labels a component: text with its '&' mnemonic, label-for and component name. */
    public static class ResourceHelper {
        public void resLabel(JLabel label, JComponent component, String text, String name) {
            if (text != null) {
                int amp = text.indexOf('&');
                label.setText(amp >= 0 ? text.substring(0, amp) + text.substring(amp + 1) : text);
                if (amp >= 0 && amp + 1 < text.length()) {
                    label.setDisplayedMnemonic(text.charAt(amp + 1));
                }
            }
            label.setLabelFor(component);
            if (name != null && component.getName() == null) {
                component.setName(name);
            }
        }
    }
}
