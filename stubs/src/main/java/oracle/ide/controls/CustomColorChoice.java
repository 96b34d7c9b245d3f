// Stand-in for SQL Developer's colour choice: a button that picks a colour, with an optional "default" colour.
package oracle.ide.controls;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class CustomColorChoice extends JButton {
    private Color selected;
    private Color defaultColor;
    private boolean defaultAllowed;
    private boolean defaultSelected;
    private boolean transparentAllowed;

    public CustomColorChoice() {
        setPreferredSize(new Dimension(60, 22));
        addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, getToolTipText(), selected);
            if (c != null) {
                setDefaultSelected(false);
                setSelectedColor(c);
            }
        });
    }

    public Color getSelectedColor() {
        return defaultSelected ? defaultColor : selected;
    }

    public void setSelectedColor(Color color) {
        Color old = selected;
        selected = color;
        setBackground(color);
        firePropertyChange("selectedColor", old, color);
    }

    public void setClosestSelectedColor(Color color) {
        setSelectedColor(color);
    }

    public Color getClosestColor(Color color) {
        return color;
    }

    public void setDefaultColor(Color color) {
        defaultColor = color;
    }

    public boolean isDefaultAllowed() {
        return defaultAllowed;
    }

    public void setDefaultAllowed(boolean allowed) {
        defaultAllowed = allowed;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean sel) {
        defaultSelected = sel;
    }

    public void setTransparentAllowed(boolean allowed) {
        transparentAllowed = allowed;
    }
}
