// Stand-in for SQL Developer's editor tooltip source: the tooltip text at a document offset.
package oracle.dbtools.raptor.phighlight;

public interface TooltipMessage {
    String getToolTipText(int offset);
}
