package oracle.hcs.av.panels;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the rows of DatabaseUtils.getMeasureNumericFormats() ({mask, example, label}) as "label (example)";
 * a row without label shows its mask, a plain value (typed format mask) is shown as is.
 */
public class MeasureFormatsRenderer extends DefaultListCellRenderer {
    public MeasureFormatsRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Object display = value;
        if (value instanceof Object[]) {
            Object[] format = (Object[]) value;
            // Missing or null elements read as empty, so shorter arrays are accepted.
            String mask = format.length > 0 && format[0] != null ? format[0].toString() : "";
            String example = format.length > 1 && format[1] != null ? format[1].toString() : "";
            String label = format.length > 2 && format[2] != null ? format[2].toString() : "";
            // E.g. {"M", "E", ""} shows "M", {"M", "", "L"} shows "L" and {"M", "E", "L"} shows "L
            // (E)".
            if (label.isEmpty()) {
                display = mask;
            } else if (example.isEmpty()) {
                display = label;
            } else {
                display = label + " (" + example + ")";
            }
            // The tooltip always shows the mask, even when a label is displayed.
            setToolTipText(mask);
        } else {
            // Cleared because the renderer component is reused for every row.
            setToolTipText(null);
        }
        return super.getListCellRendererComponent(list, display, index, isSelected, cellHasFocus);
    }
}
