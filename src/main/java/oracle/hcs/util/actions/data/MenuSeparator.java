package oracle.hcs.util.actions.data;

/**
 * Marker type with no state; each instance renders as a separator.
 */
public class MenuSeparator
{
  // Used for marshalling from XML
  public MenuSeparator()
  {
  }
}
