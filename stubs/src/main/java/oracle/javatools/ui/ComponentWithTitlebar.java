// Stand-in for SQL Developer's titled component: a label (and optional control bar) above a component.
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentWithTitlebar<T extends Component> extends JPanel {
  private final JPanel titlebar = new JPanel(new BorderLayout());
  private JLabel label;
  private ControlBar controlBar;
  private T component;

  public ComponentWithTitlebar() {
    super(new BorderLayout());
    add(titlebar, BorderLayout.NORTH);
  }

  public ComponentWithTitlebar(T component, JLabel label) {
    this();
    setComponent(component);
    setLabel(label);
  }

  public JLabel getLabel() { return label; }
  public void setLabel(JLabel label) {
    if (this.label != null) titlebar.remove(this.label);
    this.label = label;
    if (label != null) {
      titlebar.add(label, BorderLayout.WEST);
      if (component != null) label.setLabelFor(component);
    }
    revalidate();
  }

  public ControlBar getControlBar() { return controlBar; }
  public void setControlBar(ControlBar bar) {
    if (controlBar != null) titlebar.remove(controlBar);
    controlBar = bar;
    if (bar != null) titlebar.add(bar, BorderLayout.EAST);
    revalidate();
  }

  public T getComponent() { return component; }
  public void setComponent(T c) {
    if (component != null) remove(component);
    component = c;
    if (c != null) add(c, BorderLayout.CENTER);
    revalidate();
  }
}
