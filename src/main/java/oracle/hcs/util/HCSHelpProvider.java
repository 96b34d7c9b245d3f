package oracle.hcs.util;

import javax.swing.JComponent;

import oracle.ide.help.HelpSystem;

/**
 * Provides help for HCS features
 *
 */
public class HCSHelpProvider  implements HelpProvider
{
    /**
     * Show the help from the JComponent.
     * @param comp a Jcomponent
     * @param topic the help topic
     */
    public void showHelp(JComponent comp, String topic)
    {
        // The topic is registered on the component first, so showHelp can find it.
        HelpSystem.getHelpSystem().registerTopic ( comp, topic );
        HelpSystem.getHelpSystem().showHelp (comp);
    }
}
