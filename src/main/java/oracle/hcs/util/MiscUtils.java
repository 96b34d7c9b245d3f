package oracle.hcs.util;

import java.awt.Component;
import java.awt.Rectangle;

public class MiscUtils {

  // center a dialog of size dialogWidth x dialogHeight in the parent component
  // return a Rectangle object with the dialog's X, Y, width, height coordinates
  // 'dialogWidth' and 'dialogHeight' size of the dialog being displayed in pixels
  // 'parent'  the parent component, used for its x/y coordinates and its width/height
  // @return Rectangle, that can be used to set a dialog box's geometry
  public static Rectangle centerWindow(Component parent,  int dialogWidth,  int dialogHeight) {
    double c_x = parent.getX(); // parent x coordinate
    double c_y = parent.getY(); // parent y coordinate
    double d_height = parent.getHeight(); // parent height
    double d_width = parent.getWidth(); // parent width

    // Calculate the frame location
    int x = (int)(c_x + (d_width - dialogWidth) / 2.0f);
    int y = (int)(c_y + (d_height - dialogHeight) / 2.0f);

    //-------------------------------------------------------------------
    // Keep the dialog from starting at a negative position
    //-------------------------------------------------------------------
    if (x < 0) x = 10;
    if (y < 0) y = 10;
        
    return new Rectangle(x, y, dialogWidth, dialogHeight);
  }

}
