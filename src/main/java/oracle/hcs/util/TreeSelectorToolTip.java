package oracle.hcs.util;

/**
 * The TreeSelectorToolTip interface.
 */
public interface TreeSelectorToolTip
{
    /**
     * method that is called by tree selector dialog to get tool tip for objects
     * in tree model
     * 
     * @param object
     *            whose tool tip to get.
     * @return tooltip for parameter object.
     */
    public String getToolTipforNode(Object object);
}
