/*
 * Represents and prints a condition of the form "base IS [NOT] relationship [OR SELF] OF reference
 * WITHIN hierarchy", where the relationship comes from a fixed list of seven names. Constructors
 * pass the relationship through validateEnum and each part through validateValue, store the parts,
 * and then call initialize. Validation replaces both expressions and the hierarchy reference with
 * their validated forms while this condition is pushed on the context. The definition counts as
 * complete only when all three parts and the superclass agree.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmHierarchy;
import oracle.hcs.syntax.parser.ExpParser;

/**
 * Represents a condition on the hierarchical relationship between two
 * expressions within the specified hierarchy.
 *
 */
public final class HierarchicalCondition extends Condition
{

  public static final String PARENT = "PARENT";
  public static final String CHILD = "CHILD";
  public static final String ANCESTOR = "ANCESTOR";
  public static final String ROOT_ANCESTOR = "ROOT_ANCESTOR";
  public static final String DESCENDANT = "DESCENDANT";
  public static final String LEAF_DESCENDANT = "LEAF_DESCENDANT";
  public static final String RELATIVE = "RELATIVE";

  /**
   * Constructors check the relationship against this list with validateEnum and keep the value it
   * returns.
   */
  static final String[] ALL_RELATIONSHIPS = 
    { PARENT, CHILD, ANCESTOR, ROOT_ANCESTOR, DESCENDANT, LEAF_DESCENDANT, 
      RELATIVE
    };

  private TypedExpression m_BaseExpression;
  private TypedExpression m_ReferenceExpression;
  private BaseMetadataObjectReference m_Hierarchy;
  private String m_Relationship;
  private boolean m_Negated;
  private boolean m_IncludeSelf;

  private BaseMetadataObjectReference getHierarchyReference()
  {
    return m_Hierarchy;
  }

  /**
   * With DESCENDANT, negated and includeSelf set, this prints "b IS NOT DESCENDANT OR SELF OF r
   * WITHIN h". The expressions are printed through the context, and the hierarchy is printed by
   * its reference.
   */
  void toSyntax(SyntaxPrintingContext ctx)
  {
    ctx.print(getBaseExpression());
    ctx.append(" IS ");
    if (isNegated())
    {
      ctx.append("NOT ");
    }
    ctx.append(getRelationship());
    if (includeSelf())
    {
      ctx.append(" OR SELF");
    }
    ctx.append(" OF ");
    ctx.print(getReferenceExpression());
    ctx.append(" WITHIN ");
    BaseMetadataObjectReference hierarchyReference = getHierarchyReference();
    hierarchyReference.toSyntax(ctx);
  }

  public SyntaxObject validate(ValidationContext ctx)
  {
    // The children are validated while this condition sits on the context stack. The fields are
    // reassigned because validation may return different objects.
    ctx.push(this);
    m_BaseExpression = ctx.validateExp(m_BaseExpression);
    m_ReferenceExpression = ctx.validateExp(m_ReferenceExpression);
    m_Hierarchy = ((BaseMetadataObjectReference) ctx.validate(m_Hierarchy));
    ctx.pop();
    return this;
  }

  /**
   * Returns false as soon as any of the three parts is incomplete, and defers to the superclass
   * check only when all three are complete.
   */
  protected boolean checkIfDefinitionIsComplete()
  {
    if (false == getBaseExpression().isDefinitionComplete())
      return false;
    if (false == getReferenceExpression().isDefinitionComplete())
      return false;
    if (false == m_Hierarchy.isDefinitionComplete())
      return false;
    return super.checkIfDefinitionIsComplete();
  }

  public HierarchicalCondition(TypedExpression baseExpression,
                               String relationship,
                               TypedExpression referenceExpression,
                               MdmHierarchy hierarchy, boolean negated,
                               boolean includeSelf)
  {
    m_Relationship = validateEnum(relationship, ALL_RELATIONSHIPS);
    validateValue(baseExpression);
    validateValue(referenceExpression);
    validateValue(hierarchy);
    m_BaseExpression = baseExpression;
    m_ReferenceExpression = referenceExpression;
    // The hierarchy object is wrapped in a reference bound to MdmHierarchy. This lets both
    // constructor paths fill the same field, and lets getHierarchy cast the stored metadata object
    // back.
    m_Hierarchy = new MetadataObjectReference(hierarchy, MdmHierarchy.class);
    m_Negated = negated;
    m_IncludeSelf = includeSelf;
    initialize();
    return;
  }

  /**
   * Stores the given hierarchy reference as is instead of wrapping a hierarchy object.
   */
  public HierarchicalCondition(ExpParser ep, TypedExpression baseExpression,
                               String relationship,
                               TypedExpression referenceExpression,
                               BaseMetadataObjectReference hierarchyReference, 
                               boolean negated, boolean includeSelf)
  {
    m_Relationship = validateEnum(relationship, ALL_RELATIONSHIPS);
    validateValue(baseExpression);
    validateValue(referenceExpression);
    validateValue(hierarchyReference);
    m_BaseExpression = baseExpression;
    m_ReferenceExpression = referenceExpression;
    m_Hierarchy = hierarchyReference;
    m_Negated = negated;
    m_IncludeSelf = includeSelf;
    initialize();
    return;
  }

  /**
   * Convenience constructors that default includeSelf to false; the four-argument form also
   * defaults negated to false.
   */
  public HierarchicalCondition(TypedExpression baseExpression,
                               String relationship,
                               TypedExpression referenceExpression,
                               MdmHierarchy hierarchy, boolean negated)
  {
    this(baseExpression, relationship, referenceExpression, hierarchy, negated, 
         false);
  }

  public HierarchicalCondition(TypedExpression baseExpression,
                               String relationship,
                               TypedExpression referenceExpression,
                               MdmHierarchy hierarchy)
  {
    this(baseExpression, relationship, referenceExpression, hierarchy, false, 
         false);
  }

  public Object visit(SyntaxObjectVisitor v, Object state)
  {
    return v.visitHierarchicalCondition(this, state);
  }  

  public TypedExpression getBaseExpression()
  {
    return m_BaseExpression;
  }

  public TypedExpression getReferenceExpression()
  {
    return m_ReferenceExpression;
  }

  public MdmHierarchy getHierarchy()
  {
    return (MdmHierarchy) m_Hierarchy.getBaseMetadataObject();
  }

  public String getHierarchyID()
  {
    return m_Hierarchy.getIdentifier().toString();
  }

  public String getRelationship()
  {
    return m_Relationship;
  }

  public boolean isNegated()
  {
    return m_Negated;
  }

  public boolean includeSelf()
  {
    return m_IncludeSelf;
  }

}
