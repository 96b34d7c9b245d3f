package oracle.hcs.util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * extended JButton which overrides configurePropertiesFromAction
 * and adds icon-rolloverIcon,icon-disabledIcon,icon-pressedIcon,name properties
 */
public class IconButton extends JButton {

  /**
   * Constructor which extends super(action)
   * - it sets the button text to ""
   * 
   * @param a Action
   */
  public IconButton(Action a) {
    super(a);
    // remove any text
    setText("");

    // The action must be non-null here; its "COSTELLO" value, when present, becomes the component
    // name.
    String strName = (String)a.getValue("COSTELLO");
    if ( strName != null ) {
      setName(strName);
    }
  }

  /**
   * Override the configurePropertiesFromAction
   * 
   * @param a Action
   */
  protected void configurePropertiesFromAction(Action a) {
    super.configurePropertiesFromAction(a);
    // The extra icons are read only from a non-null action.
    if ( a != null ) {
      // A missing icon entry leaves the button's current icon unchanged rather than clearing it.
      Icon ico = (Icon)a.getValue("rolloverIcon");
      if ( ico != null ) {
        setRolloverIcon(ico);
      }

      ico = (Icon)a.getValue("disabledIcon");
      if ( ico != null ) {
        setDisabledIcon(ico);
      }

      ico = (Icon)a.getValue("pressedIcon");
      if ( ico != null ) {
        setPressedIcon(ico);
      }
    }
  }
  
}
