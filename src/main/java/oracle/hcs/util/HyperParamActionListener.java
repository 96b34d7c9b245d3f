package oracle.hcs.util;

/**
 * Callback invoked without an event argument.
 */

public interface HyperParamActionListener {
    /**
     * Implementations receive no event, so they cannot tell which source fired.
     */
    void actionPerformed();
}
