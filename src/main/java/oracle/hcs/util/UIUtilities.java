package oracle.hcs.util;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The UIUtilities class.
 */
public class UIUtilities
{

    /**
     * This method computes the bounds of an object of the given size so that
     * its centre is on top of the centre of the parent.
     *
     * It adds half the difference between the parent size and the object
     * size to the parent's X,Y position.
     *
     * This can be used to centre objects that are not dialogs, e.g. EwtWaitCursors,
     * Progress bars, etc, etc.
     *
     * @param parent Parent Object
     * @param width Width of child object
     * @param height Height of child object
     * @return Centred rectangle
     */
    public static Rectangle centerWindow(Component parent, int width, int height)
    {
        //Parent bounds
        double parentX = parent.getX();
        double parentY = parent.getY();
        double parentWidth = parent.getWidth();
        double parentHeight = parent.getHeight();

        //Required bounds
        int newX = (int) (parentX + ((parentWidth - width) / 2));
        // Example: a parent at (100,50) sized 800x600 and a child of 400x300 give (100+200,
        // 50+150) = (300,200).
        int newY = (int) (parentY + ((parentHeight - height) / 2));

        // A child larger than its parent near the screen edge gives a negative position. That
        // position becomes 10, not 0.
        if (newX < 0)
        {
            newX = 10; //just some default constant that looks good e.g. 10,10
        }
        if (newY < 0)
        {
            newY = 10;
        }

        return new Rectangle(newX, newY, width, height);
    }

}
