package oracle.hcs.util;

import java.awt.Insets;

/**
 * This class contains common UI settings for other UI objects.
 */
public class UISettings
{

    /**
     * Gets the insets for panels
     * @return the insets for panels
     */
    public static Insets getPanelInsets()
    {
        // Returns the shared instance, not a copy. Callers must not modify it, or every later
        // caller sees the change.
        return m_sPanelInsets;
    }

    /**
     * Gets the insets for labels
     * @return the insets for labels
     */
    public static Insets getLabelInsets()
    {
        return m_sLabelInsets;
    }

    /**
     * Gets the weight x for labels
     * @return the weight x for labels
     */
    public static double getLabelWeightX()
    {
        // With weight 0, labels keep their preferred width. Text fields and combo boxes, with
        // weight 1, take the extra space.
        return 0;
    }

    /**
     * Gets the insets for textfields and combo boxes.
     * @return the insets for textfields and combo boxes.
     */
    public static Insets getTextFieldInsets()
    {
        return m_sTextFieldInsets;
    }

    /**
     * Gets the weight x for textfields.
     * @return the weight x for textfields.
     */
    public static double getTextFieldWeightX()
    {
        return 1;
    }

    /**
     * Gets the weight x for combo boxes.
     * @return the weight x for combo boxes.
     */
    public static double getComboBoxWeightX()
    {
        return 1;
    }

    private static Insets m_sLabelInsets       = new Insets(5, 10, 5, 10);
    /**
     * Only a top gap; the label insets already supply the horizontal spacing.
     */
    private static Insets m_sTextFieldInsets   = new Insets(5, 0, 0, 0);
    private static Insets m_sPanelInsets       = new Insets(5, 10, 5, 10);

}
