/*
 * Per-node visitor that walkTree drives; it can substitute nodes, abort the walk, and expose a
 * flat list.
 */
package oracle.hcs.templates.syntaxparser;

public interface NodeProcessor
{

  public ParseNode processNode(ParseNode node);
  
  public boolean abort();
  
  public FlatNode getFlatList();
  
  public void finish();
}
