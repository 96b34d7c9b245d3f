package oracle.hcs.templates.syntaxparser;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import oracle.hcs.templates.syntaxparser.ParseNode.PatternType;

/**
 * NodeFlattener is responsible for flattening nested parsePatterns and representing the pattern in linear
 * FlatNode list. This is primarily to remove complexity in dealing with two patterns that may match at a certain
 * level.
 *         
 * This class returns the flat list, switching in and out of nested patterns based on the path taken.
 * 
 */
public class NodeFlattener implements NodeProcessor
{
  private static final Logger LOG = Logger.getLogger(NodeFlattener.class.getName());

  protected FlatNode           flatList;
  protected FlatNode      prev;
  protected Map<String, ParseNode> paramPatterns;
  protected String             currentParamName;
  protected NodeProcessor      nestedProcessor;
  
  NodeFlattener()
  {
    super();
  }

  NodeFlattener(String paramName)
  {
    this();
    this.currentParamName = paramName;
  }

  @Override
  public FlatNode getFlatList()
  {
    return flatList;
  }
  
  @Override
  public void finish()
  {
  }
  
  /**
   * Pairs the flat node built for a parse node with the node the walker should descend into; a
   * null replacement skips that subtree.
   */
  protected static class Handle
  {
    FlatNode    flatNode;
    ParseNode replacement;
  }

  
  public void setParamPatterns(Map<String, ParseNode> paramPatterns)
  {
    this.paramPatterns = paramPatterns;
  }

  /**
   * Builds the flat node for one param name of node. paramPatterns must be set before the first
   * call. A LOOP or CHOICE pattern also installs a nested processor that receives the following
   * nodes; a pattern with no names gets the key added as its name.
   */
  protected Handle handleNode(ParseNode node, String currentParamName, Handle handle)
  {
    if (handle == null)
      handle = new Handle();
    handle.replacement = node;

    ParseNode params = paramPatterns.get(currentParamName);
    
    if (params != null)
    {
      // Only plain patterns pass their checkName to the node; CHOICE and LOOP leave the node's own
      // flag.
      if (params.getPatternType() != PatternType.CHOICE 
          && params.getPatternType() != PatternType.LOOP)
      {
        node.setCheckName(params.isCheckName());
      }
      
      if (params.getParamNames().isEmpty())
      {
        LOG.warning(String.format("Param Pattern name for key [%s] is null, setting to key value", currentParamName));
        
        params.addParamName(currentParamName);
      }
    }
    
    if (params != null && params.getPatternType() == PatternType.LOOP)
    {
      LoopNode loopNode = new LoopNode(node, currentParamName);
      handle.flatNode = loopNode;
      
      nestedProcessor = new NestedParamProcessor(new NodeFlattener(currentParamName),
                                                 new LoopPlaceHolderNode(loopNode), paramPatterns);
      
    }
    else if (params != null && params.getPatternType() == PatternType.CHOICE)
    {
      ChoiceNode choiceNode = new ChoiceNode(node, params);
      handle.flatNode = choiceNode;
      
      nestedProcessor = new NestedParamProcessor(new NodeFlattener(currentParamName), 
                                                 new ChoicePlaceHolderNode(choiceNode, 
                                                                           params.getOffset()), paramPatterns);
    }
    else if (params != null && params.getPatternType() == PatternType.SKIP_CHILDREN)
    {
      handle.flatNode = new ChildlessNode(node, currentParamName);
      // A null replacement tells walkTree not to push this node's children.
      handle.replacement = null;
    }
    else
    {
      handle.flatNode = new FlatNode(node, currentParamName);
    }
    
    return handle;
  }
  
  @Override
  public ParseNode processNode(ParseNode node)
  {

    Iterator itr = node.getParamNames().iterator();
    
    if (itr.hasNext())
    {
      return processNode(node, itr, (String)itr.next());
    }
    // A node without param names is flattened under a null name.
    return processNode(node, itr, null);
  }
  
  protected ParseNode processNested(ParseNode node)
  {
    ParseNode replacement = node;
    
    if (nestedProcessor != null)
    {
      replacement = nestedProcessor.processNode(node);
    }
    
    return replacement;
  }
  
  /**
   * 
   * @param node
   * @return This is an odd method, it could return the same node that was passed
   *          or it could return a new node that this class built during the build.
   *          That 'node' gets put on a stack and is walked by the walkTree method.
   */
  public ParseNode processNode(ParseNode node, Iterator<String> itr, String currentParamName)
  {
    
    Handle handle = new Handle();
    // While a nested processor is active, each node goes to it first, and its result is what the
    // walker descends into.
    handle.replacement = processNested(node);
    
    // Once the nested processor aborts, it is dropped and this same node is flattened again by the
    // loop below.
    if (nestedProcessor != null && nestedProcessor.abort())
    {
      nestedProcessor = null;
      processHandle(handle);
    }
    
    if (nestedProcessor == null) 
    {
      handle = null;
      
      // One flat node per param name, all written into the same handle, so only the last one is
      // linked unless a nested processor starts.
      do 
      {
        handle = handleNode(node, currentParamName, handle);
        
        if (nestedProcessor != null)
        {
          processHandle(handle);
          // Re-entering with the same name passes this node to the new nested processor, so the
          // loop or choice starts here; the remaining names stay in itr.
          return processNode(node, itr, currentParamName);
        }
        
        if (itr.hasNext())
        {
          currentParamName = itr.next();
        }
        else
        {
          currentParamName = null;
        }
        
      }
      while (currentParamName != null);
      
      processHandle(handle);
    }

    return handle.replacement;
  }
  
  /**
   * Link the flatList. 
   * Assumes prev is an instance var that gets updated on every call.
   * 
   * @param handle
   */
  protected void processHandle(Handle handle)
  {
    if (null == handle)
      return;
    
    // The handle keeps whatever linkNext returns, so prev follows the node actually linked.
    if (prev != null && handle.flatNode != null)
    {
      handle.flatNode = prev.linkNext(handle.flatNode);
    }
    // flatList is set once, from the first non-null flat node.
    if (flatList == null)
    {
      flatList = handle.flatNode;
    }
    
    if (handle.flatNode != null)
    {
      prev = handle.flatNode;
    }
  }

  @Override
  public boolean abort()
  {
    // The top-level flattener never ends the walk early.
    return false;
  }
}
