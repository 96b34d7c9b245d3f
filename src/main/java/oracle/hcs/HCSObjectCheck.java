package oracle.hcs;

/**
 * Permission handler registered with the PermissionRegistry for the HCS object types
 * (ATTRIBUTE DIMENSION, HIERARCHY, ANALYTIC VIEW); instantiated by the host through its no-arg constructor.
 */
public class HCSObjectCheck {
    /**
     * Keep this constructor public and without arguments, or the host can no longer create the
     * handler.
     */
    public HCSObjectCheck() {
    }
}
