package oracle.hcs.util;

/**
 * Listener for hyper label actions. Both methods default to no-ops
 * so that implementers only need to override the ones of interest.
 */    
public interface HyperLabelActionListener {
    /**
     * context is the label's context object and string is its current text.
     */
    public default void actionPerformed(Object context, String string) {}
    public default void forwardDownKeyPress(){}
}
