/*
 * Holds a level reference with attribute references, literal values and qualifiers, filled through
 * the add methods, and prints it as the level followed by a bracketed list of values. Attributes
 * and literals are paired by position when printing, so each attribute needs a literal at the same
 * index.
 */
package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;

public class HierarchyQualifierArgument extends DataObject
{
  public HierarchyQualifierArgument()
  {
    super();
    m_literalExpressions = new ArrayList<LiteralExpression>();
    m_attrs = new ArrayList<UnresolvedMetadataObjectReference>();
  }
  
  // Overrides SyntaxObject.visit()
  public Object visit( SyntaxObjectVisitor syntaxObjectVisitor, Object data )
  {
      // pass control to the visitor
      return syntaxObjectVisitor.visitHierarchyQualifierArgument( this, data );
  } // visit()
  public String getLevelID()
  {
      return  m_level.getIdentifier().toString();
  }

  public void setLevel(UnresolvedMetadataObjectReference level)
  {
    m_level = level;
  }
  public void addAttribute(UnresolvedMetadataObjectReference attr)
  {
    m_attrs.add(attr);
  }
  public List<LiteralExpression> getLiteralExpressions()
  {
    return m_literalExpressions;
  }
  public void addLiteralExpression(LiteralExpression lit)
  {
    m_literalExpressions.add(lit);
  }
  /**
   * Does the same as add below: both append, and duplicates are kept.
   */
  public void addQualifier (Qualifier qualifier)
  {
    m_qualifiers.add(qualifier);
  }
  public void add( Qualifier qualifier)
  {
    m_qualifiers.add(qualifier);
  }    
    
  private UnresolvedMetadataObjectReference m_level;
  private List<UnresolvedMetadataObjectReference> m_attrs;
  private List<LiteralExpression> m_literalExpressions;
  private List<Qualifier> m_qualifiers = new ArrayList<Qualifier>();
  private static final String ALL = "ALL";

@Override
void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
{
  // A level named ALL, in any letter case, prints only its identifier text and ignores qualifiers,
  // attributes and literals.
  if(m_level.getIdentifier().toString().equalsIgnoreCase(ALL)){
    syntaxPrintingContext.append(m_level.getIdentifier().toString());
  } else {
    m_level.toSyntax(syntaxPrintingContext);
    // m_qualifiers starts as an empty list, so the bracketed section is printed for every level
    // except ALL.
    if (m_qualifiers != null) {
      for (Qualifier qualifier : m_qualifiers) {
        syntaxPrintingContext.print(qualifier);
        syntaxPrintingContext.append(" ,");
      }

      syntaxPrintingContext.append("[");
      //Check if attrs are available - output accordingly
      if(m_attrs.size() > 0) {
        boolean isFirst = true;
        int count = 0;
        for (UnresolvedMetadataObjectReference attr:m_attrs) {
          if (isFirst == false) {
            syntaxPrintingContext.append(", ");
          }
          attr.toSyntax(syntaxPrintingContext);
          syntaxPrintingContext.append("=");
          syntaxPrintingContext.print(m_literalExpressions.get(count));
          isFirst = false;
          count++;
        }
      } else {
        boolean isFirst = true;
        for (LiteralExpression lit:m_literalExpressions) {
          if (isFirst == false) {
            syntaxPrintingContext.append(", ");
          }
          syntaxPrintingContext.print(lit);
          isFirst = false;
        }
      }
      syntaxPrintingContext.append("]");
    }
  }
}

}
