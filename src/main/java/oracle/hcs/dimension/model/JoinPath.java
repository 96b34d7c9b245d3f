/*
 * Holds a named join condition as properties and can rebuild the condition with each identifier
 * passed through DBStringUtils.externalizeName.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.db.DBStringUtils;
import oracle.javatools.db.AbstractChildDBObject;

public class JoinPath extends AbstractChildDBObject
{

  public static final String TYPE = "JOIN PATH";
  private final String AND = "AND";
  public JoinPath()
  {
  }

  public JoinPath(String name, String condition)
  {
    this.setName(name);
    this.setCondition(condition);
  }

  public void setName(String name)
  {
    this.setProperty("joinPathName", name);
  }

  public String getName()
  {
    return (String)this.getProperty("joinPathName");
  }

  public void setCondition(String joinCondition)
  {
    this.setProperty("joinPathCondition", joinCondition);
  }

  public String getCondition()
  {
    return (String)this.getProperty("joinPathCondition");
  }

  /**
   * Splits on AND in any case with whitespace around it, then splits each clause on " = ". Each
   * side is externalized; when the result contains a dot, the side is rebuilt from its raw text,
   * externalizing the first and second dot segments separately. For "a.x = b.y AND a.z = b.w" this
   * gives two clauses joined by " AND ", each written as left = right. Only one " = " is added per
   * clause, after its first side.
   */
  public String getConditionExternalized()
  {
    StringBuilder joinValue = new StringBuilder();
    String condition = getCondition();
    String parts[] = condition.split("(?i)\\s+AND\\s+");
    boolean firstPass = false;
    for (String joinPart : parts)
    {
      if (firstPass)
       joinValue.append(" AND ");
      
      firstPass = true;
      String joinPartParts[] = joinPart.split(" = ");
      boolean addSeparator = true;
      for (String joinPartPart: joinPartParts)
      {
        String joinPartPartValue = DBStringUtils.externalizeName(joinPartPart);
        if(joinPartPartValue.contains("."))
        {
          String joinPath[] = joinPartPart.split("\\.");
         joinPartPartValue = DBStringUtils.externalizeName(joinPath[0].trim()) + "." + 
           DBStringUtils.externalizeName(joinPath[1].trim());
        }
        joinValue.append(joinPartPartValue);
        if(addSeparator)
        {
         joinValue.append(" = ");
         addSeparator = false;
        }
      }
    }
    return joinValue.toString();
  }

  public String getType()
  {
    return TYPE;
  }
}
