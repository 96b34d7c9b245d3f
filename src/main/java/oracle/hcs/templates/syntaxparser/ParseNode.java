package oracle.hcs.templates.syntaxparser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A syntax tree node whose user object is the token value. It is also used as a pattern
 * descriptor, looked up by param name.
 */
public class ParseNode extends DefaultMutableTreeNode
{

  public enum PatternType
  {
    CHOICE,
    OPTION,
    LOOP, 
    NONE, 
    MARK,
    SKIP_CHILDREN
  }
  
  
  protected String   type;
  protected PatternType patternType;
  
  
  // specifies whether the type matters for pattern matching, 
  // if false, focus on value only
  protected boolean checkName;
  protected String  fullValue;
  protected LinkedList<String> paramNames;

  
  protected int     offset;
  protected int     end;
  protected int     replaceEnd;
  protected int replaceOffset;
  
  /**
   * Constructor ParseNode --.
   */
  public ParseNode()
  {
    // Bounds are 0,0 here, while the value-based constructors use -1,-1.
    this(null, null, false, 0, 0);
  }
  
  /**
   * Constructor ParseNode --.
   * 
   * @param value
   * @param type
   */
  public ParseNode(String value, String type)
  {
    this(value, type, false);
  }
  
  /**
   * Constructor ParseNode --.
   * 
   * @param value
   * @param type
   */
  public ParseNode(String value, String type, boolean checkName)
  {
    this(value, type, checkName, -1, -1);
  }

  
  /**
   * Constructor ParseNode --.
   * 
   * @param value
   * @param type
   * @param offset
   * @param end
   */
  public ParseNode(String value, String type, boolean checkName, int offset, int end)
  {
    this(value, type, checkName, offset, end, PatternType.NONE);
  }

  /**
   * Constructor ParseNode --.
   * 
   * @param value
   * @param type
   * @param offset
   * @param end
   */
  public ParseNode(String value, String type, int offset, int end)
  {
    // Unlike ParseNode(value, type), this overload sets checkName to true.
    this(value, type, true, offset, end);
  }

  /**
   * Constructor ParseNode --.
   * Constructor used for Specifying properties for a paramName. the ParseNode instance is to be used
   * to define patterns.
   * 
   * @param paramName
   * @param type
   * @param patternType
   */
  public ParseNode(String paramName, String type, PatternType patternType)
  {
    // A descriptor has no value; paramName becomes its first param name.
    this(null, type, false, -1, -1, patternType);
    addParamName(paramName);
  }

  private ParseNode(String value, String type, boolean checkName, int offset, int end, PatternType patternType)
  {
    super(value);
    this.fullValue = value;
    this.type = type;
    this.checkName = checkName;
    this.offset = offset;
    this.end = end;
    this.replaceEnd = end;
    this.replaceOffset = offset;
    this.patternType = patternType;
  }
  
  

  /**
   * getType method --. 
   * 
   * @return type
   */
  public String getType()
  {
    return type;
  }

  /**
   * setOffset method --.
   * 
   * @param offset
   */
  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  /**
   * getOffset method --.
   * 
   * @return offset
   */
  public int getOffset()
  {
    return offset;
  }

  /**
   * setEnd method --.
   * 
   * @param end
   */
  public void setEnd(int end)
  {
    this.end = end;
  }
  
  /**
   * getEnd method --.
   * 
   * @return end
   */
  public int getEnd()
  {
    return end;
  }
  
  public void setReplaceEnd(int replaceEnd, String expression)
  {
    // Keeps the current replaceOffset; only the end moves.
    setReplaceBounds(replaceOffset, replaceEnd, expression);
  }
  
  /**
   * When the replace bounds differ from the node bounds and lie inside expression, fullValue
   * becomes that substring. Otherwise it falls back to the user object. For "SUM(a)" with node
   * bounds 4,5 and replace bounds 0,6, fullValue is "SUM(a)". expression must be non-null whenever
   * the bounds differ.
   */
  public void setReplaceBounds(int replaceOffset, int replaceEnd, String expression)
  {
    this.replaceEnd = replaceEnd;
    this.replaceOffset = replaceOffset;
    
    if (this.replaceEnd != end || this.replaceOffset != offset)
    {
      if (this.replaceEnd >= 0 && this.replaceEnd <= expression.length() 
          && this.replaceOffset >= 0 && this.replaceOffset < expression.length() 
          && this.replaceEnd > this.replaceOffset)
      {

        this.fullValue = expression.substring(this.replaceOffset, this.replaceEnd);
      }
      else
      {
        this.fullValue = (String) userObject;
      }
    }
    else
    {
      this.fullValue = (String) userObject;
    }
  }
  
  /**
   * getReplaceOffset method --.
   * 
   * @return replaceOffset
   */
  public int getReplaceOffset()
  {
    return replaceOffset;
  }
  
  /**
   * getReplaceEnd method --.
   * 
   * @return replaceEnd
   */
  public int getReplaceEnd()
  {
    return replaceEnd;
  }  
  /**
   * addParamName method --.
   * 
   * @param paramName
   */
  public void addParamName(String paramName)
  {
    if(paramNames == null)
      paramNames = new LinkedList<String>();
    
    // Duplicates are ignored; names keep the order they were first added.
    if (!paramNames.contains(paramName))
      paramNames.addLast(paramName);
  }

  /**
   * getParamNames method --.
   * 
   * @return List of param names, an empty list if none
   */
  public List<String> getParamNames()
  {
    // Callers get the internal list itself, not a copy.
    return paramNames == null ? Collections.<String>emptyList() : paramNames;
  }
  
  /**
   * isCheckName method --.  Used for patterns to specify that this node is a marker place holder
   * and the value doesn't matter
   * 
   * @return checkName
   */
  public boolean isCheckName()
  {
    return checkName;
  }
  
  /**
   * setCheckName method --.  Used for patterns to specify that this node is a marker place holder
   * and the value doesn't matter
   * 
   * @param checkName
   */
  public void setCheckName(boolean checkName)
  {
    this.checkName = checkName;
  }
  
  /**
   * getParamName method --.
   * 
   * @return paramName
   */
  public String getParamName()
  {
    if (paramNames == null)
      return null;
    
    // A single name is returned as is; several return the list text, e.g. "[a, b]".
    return paramNames.size() == 1 ? paramNames.getFirst() : paramNames.toString();
  }
  
  /**
   * getPatternType method --.
   * 
   * @return patternType
   */
  public PatternType getPatternType()
  {
    return patternType;
  }
  
  /**
   * setPatternType method --.
   * 
   * @param patternType
   */
  public void setPatternType(PatternType patternType)
  {
    this.patternType = patternType;
  }
  
  /**
   * getFullValue method --.
   * 
   * @return fullValue
   */
  public String getFullValue()
  {
    return fullValue;
  }
  
  /**
   * getValue method --.
   * 
   * @return value
   */
  public String getValue()
  {
    // The raw token text, whereas fullValue may be widened by setReplaceBounds.
    return userObject == null ? null : userObject.toString();
  }

  /**
   * getChildren method --.
   * 
   * @return children
   */
  public List<TreeNode> getChildren()
  {
    // Returns the live child list, or an empty list if no child was ever added.
    return children == null ? Collections.<TreeNode>emptyList() : this.children;
  }
  
}
