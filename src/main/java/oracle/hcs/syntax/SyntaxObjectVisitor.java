package oracle.hcs.syntax;

/**
 * <code>SyntaxObjectVisitor</code> is the base class that implements the Visitor
 * pattern on the members of <code>oracle.hcs.syntax</code>.
 * <p>
 * Subclasses may use the provided hooks and add additional functionality to it,
 * as needed.
 *
 */
public class SyntaxObjectVisitor
{
  /**
   * Visits a {@link AggregateOverClause} object.
   * @param overClause over clause object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAggregateOverClause (AggregateOverClause overClause, Object con)
        { return visitSyntaxObject (overClause, con); }

  /**
   * Visits a {@link AggregateOverMembersClause} object.
   * @param overClause over clause object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAggregateOverMembersClause (AggregateOverMembersClause overClause, Object con)
        { return visitAggregateOverClause (overClause, con); }

  /**
   * Visits a {@link AggregationCase} object.
   * @param step aggregation case object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAggregationCase (AggregationCase step, Object con)
        { return visitSyntaxObject (step, con); }

  /**
   * Visits a {@link AggregationCommand} object.
   * @param step aggregation command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAggregationCommand (AggregationCommand step, Object con)
        { return visitSolveStepCommand (step, con); }

  /**
   * Visits a {@link AggregationFunctionExpression} object.
   * @param exp aggregation function expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAggregationFunctionExpression (AggregationFunctionExpression exp, Object con)
        { return visitTypedExpression (exp, con); }


  /**
   * Visits a {@link BaseQuery} object.
   * @param query base query object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBaseQuery (BaseQuery query, Object con)
        { return visitQuery (query, con); }

  /**
   * Visits a {@link BetweenCondition} object.
   * @param cond between condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBetweenCondition (BetweenCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link BinaryOperatorCondition} object.
   * @param cond binary operator condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBinaryOperatorCondition (BinaryOperatorCondition cond, Object con)
      { return visitCondition (cond, con); }

  /**
   * Visits a {@link BinaryOperatorExpression} object.
   * @param exp binary operator expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBinaryOperatorExpression (BinaryOperatorExpression exp, Object con)
      { return visitRowExpression (exp, con); }

  /**
   * Visits a {@link ColumnExpression} object.
   * @param exp column expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitColumnExpression (ColumnExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link CaseExpression} object.
   * @param exp case expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitCaseExpression (CaseExpression exp, Object con)
      { return visitRowExpression (exp, con); }

  /**
   * Visits a {@link BuildCommand} object.
   * @param command build command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBuildCommand (BuildCommand command, Object con)
        { return visitSyntaxObject (command, con); }

  /**
   * Visits a {@link ComparisonCondition} object.
   * @param cond comparison condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitComparisonCondition (ComparisonCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link Condition} object.
   * @param cond condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitCondition (Condition cond, Object con)
      { return visitExpression(cond, con); }

  /**
   * Visits a {@link ConsistentSolveSpecification} object.
   * @param steps consistent solve specification object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitConsistentSolveSpecification (ConsistentSolveSpecification steps, Object con)
        { return visitSyntaxObject (steps, con); }

  /**
   * Visits a {@link DataObject} object.
   * @param obj data object object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitDataObject (DataObject obj, Object con)
      { return visitSyntaxObject (obj, con); }

  /**
   * Visits a {@link DateExpression} object.
   * @param exp date expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitDateExpression (DateExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits an unresolved {@link DimensionArgument} object.
   * @param arg dimension argument object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitUnresolvedDimensionArgument (DimensionArgument arg, Object con)
      { return null; }

  /**
   * Visits a {@link DimensionArgument} object.
   * @param arg dimension argument object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitDimensionArgument (DimensionArgument arg, Object con)
      { return visitSyntaxObject (arg, con); }

  /**
   * Visits a {@link Expression} object.
   * @param exp expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitExpression (Expression exp, Object con)
      { return visitDataObject(exp, con); }

  /**
   * Visits a {@link FunctionCondition} object.
   * @param cond function condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitFunctionCondition (FunctionCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link HierarchicalCondition} object.
   * @param cond hierarchical condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitHierarchicalCondition (HierarchicalCondition cond, Object con)
      { return visitCondition (cond, con); }

  /**
   * Visits a {@link IdentifierArgument} object.
   * @param arg identifier argument object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitIdentifierArgument (IdentifierArgument arg, Object con)
      { return visitSyntaxObject (arg, con); }

  /**
   * Visits a {@link IntervalExpression} object.
   * @param exp interval expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitIntervalExpression (IntervalExpression exp, Object con)
      { return visitRowExpression (exp, con); }

  /**
   * Visits a {@link IntervalLiteralExpression} object.
   * @param exp interval expression literal object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitIntervalLiteralExpression (IntervalLiteralExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link IsCondition} object.
   * @param cond is condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitIsCondition (IsCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link KeywordArgument} object.
   * @param arg keyword argument object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitKeywordArgument (KeywordArgument arg, Object con)
      { return visitSyntaxObject(arg, con); }

  /**
   * Visits a {@link LikeCondition} object.
   * @param cond like condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitLikeCondition (LikeCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link ListComparisonCondition} object.
   * @param cond list comparison condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitListComparisonCondition (ListComparisonCondition cond, Object con)
      { return visitComparisonCondition(cond, con); }

  /**
   * Visits a {@link LiteralExpression} object.
   * @param exp literal expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitLiteralExpression (LiteralExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link ModelCommand} object.
   * @param command model command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitModelCommand (ModelCommand command, Object con)
      { return visitSimpleCommand (command, con); }

  /**
   * Visits a {@link NotCondition} object.
   * @param cond not condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitNotCondition (NotCondition cond, Object con)
      { return visitCondition(cond, con); }

  /**
   * Visits a {@link NullExpression} object.
   * @param exp null expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitNullExpression (NullExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link AllExpression} object.
   * @param exp all expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitAllExpression (AllExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link CurrentMemberExpression} object.
   * @param exp current member expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitCurrentMemberExpression (CurrentMemberExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link NumberExpression} object.
   * @param exp number expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitNumberExpression (NumberExpression exp, Object con)
      { return visitLiteralExpression (exp, con); }

  /**
   * Visits a {@link OLAPDMLExpression} object.
   * @param exp OLAP DML expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitOLAPDMLExpression (OLAPDMLExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link OLAPFunctionExpression} object.
   * @param exp OLAP function expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitOLAPFunctionExpression (OLAPFunctionExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link OLAPFunctionQuery} object.
   * @param query OLAP function query object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitOLAPFunctionQuery (OLAPFunctionQuery query, Object con)
      { return visitQuery (query, con); }

  /**
   * Visits a {@link OrderByClause} object.
   * @param clause order by clause object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitOrderByClause (OrderByClause clause, Object con)
      { return visitSyntaxObject (clause, con); }

  /**
   * Visits a {@link OrderByElement} object.
   * @param element order by element object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitOrderByElement (OrderByElement element, Object con)
      { return visitSyntaxObject(element, con); }

  /**
   * Visits a {@link PlaceholderExpression} object.
   * @param exp placeholder expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitPlaceholderExpression (PlaceholderExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link Qualifier} object.
   * @param qualifier qualifier object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitQualifier (Qualifier qualifier, Object con)
      { return visitSyntaxObject (qualifier, con); }

  /**
   * Visits a {@link HierarchyQualifier} object.
   * @param qualifier hierarchy qualifier object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitHierarchyQualifier (HierarchyQualifier qualifier, Object con)
      { return visitSyntaxObject (qualifier, con); }

  /**
   * Visits a {@link HierarchyQualifierArgument} object.
   * @param argument hierarchy argument object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitHierarchyQualifierArgument (HierarchyQualifierArgument argument, Object con)
      { return visitSyntaxObject (argument, con); }

  /**
   * Visits a {@link QDRExpression} object.
   * @param exp QDR expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
  public Object visitQDRExpression (QDRExpression exp, Object con)
      { return visitTypedExpression (exp, con); }
    
  /**
   * Visits a {@link QualifyExpression} object.
   * @param exp qualify expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitQualifyExpression (QualifyExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link RowExpression} object.
   * @param exp row expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitRowExpression (RowExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link RowFunctionExpression} object.
   * @param exp row function expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitRowFunctionExpression (RowFunctionExpression exp, Object con)
      { return visitRowExpression (exp, con); }

  /**
   * Visits a {@link SearchedCase} object.
   * @param step searched case object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSearchedCase (SearchedCase step, Object con)
        { return visitSyntaxObject (step, con); }

  /**
   * Visits a {@link SearchedCaseExpression} object.
   * @param exp searched case expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSearchedCaseExpression (SearchedCaseExpression exp, Object con)
      { return visitCaseExpression (exp, con); }

  /**
   * Visits a {@link SimpleCase} object.
   * @param step simple case object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSimpleCase (SimpleCase step, Object con)
        { return visitSyntaxObject (step, con); }

  /**
   * Visits a {@link SimpleCaseExpression} object.
   * @param exp simple case expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSimpleCaseExpression (SimpleCaseExpression exp, Object con)
      { return visitCaseExpression (exp, con); }

  /**
   * Visits a {@link StringExpression} object.
   * @param exp string expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitStringExpression (StringExpression exp, Object con)
      { return visitLiteralExpression (exp, con); }

  /**
   * Visits a {@link SymmetricCondition} object.
   * @param cond symmetric condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSymmetricCondition (SymmetricCondition cond, Object con)
        { return visitSyntaxObject (cond, con); }

  /**
   * Visits a {@link SymmetricConditionElement} object.
   * @param element symmetric condition element object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSymmetricConditionElement (SymmetricConditionElement element, Object con)
        { return visitSyntaxObject (element, con); }

  /**
   * Visits a {@link TimeZoneExpression} object.
   * @param exp time zone expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitTimeZoneExpression (TimeZoneExpression exp, Object con)
      { return visitRowExpression (exp, con); }

    /**
     * Every expression hook above ends up here, and this forwards to visitExpression, then
     * visitDataObject, then visitSyntaxObject, which returns null. A subclass that overrides a
     * general hook therefore also receives every more specific type that has no override of its
     * own. For example, overriding this method catches LiteralExpression, NumberExpression and
     * RowExpression visits. An override of a specific hook that does not call super stops the
     * chain at that point. Hooks do not always forward to the one their name suggests:
     * visitHierarchyQualifier and visitSymmetricCondition go straight to visitSyntaxObject, not to
     * visitQualifier or visitCondition. visitUnresolvedDimensionArgument returns null without
     * forwarding at all.
     */
    public Object visitTypedExpression (TypedExpression exp, Object con)
      { return visitExpression (exp, con); }

  /**
   * Visits a {@link UnaryOperatorExpression} object.
   * @param exp unary operator expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitUnaryOperatorExpression (UnaryOperatorExpression exp, Object con)
      { return visitRowExpression (exp, con); }

  /**
   * Visits a {@link ValueComparisonCondition} object.
   * @param cond value comparison condition object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitValueComparisonCondition (ValueComparisonCondition cond, Object con)
      { return visitComparisonCondition(cond, con); }

  /**
   * Visits a {@link SimpleCommand} object.
   * @param command simple command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSimpleCommand (SimpleCommand command, Object con)
        { return visitBuildCommand (command, con); }

  /**
   * Visits a {@link SolveCommand} object.
   * @param command solve command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSolveCommand (SolveCommand command, Object con)
        { return visitSimpleCommand(command, con); }

  /**
   * Visits a {@link SQLDataType} object.
   * @param type SQL data type object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSQLDataType (SQLDataType type, Object con)
        { return visitSyntaxObject (type, con); }

  /**
   * Visits a {@link SolveStepCommand} object.
   * @param command solve step command object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSolveStepCommand (SolveStepCommand command, Object con)
        { return visitSimpleCommand (command, con); }

  /**
   * Visits a {@link SyntaxObject} object.
   * @param obj syntax object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitSyntaxObject (SyntaxObject obj, Object con)
      { return null; }

  /**
   * Visits a {@link UnresolvedExpression} object.
   * @param exp unresolved expression object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitUnresolvedExpression (UnresolvedExpression exp, Object con)
      { return visitTypedExpression (exp, con); }

  /**
   * Visits a {@link UnresolvedMetadataObjectReference} object.
   * @param ref unresolved metadata object reference-traversed like a
   * metadata object reference
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitUnresolvedMetadataObjectReference (UnresolvedMetadataObjectReference ref, Object con)
        { return visitBaseMetadataObjectReference (ref, con); }

  /**
   * Visits a {@link MetadataObjectReference} object.
   * @param ref metadata object reference object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitMetadataObjectReference (MetadataObjectReference ref, Object con)
        { return visitBaseMetadataObjectReference (ref, con); }

  /**
   * Visits a {@link BaseMetadataObjectReference} object.
   * @param ref base metadata object reference object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitBaseMetadataObjectReference(BaseMetadataObjectReference ref, Object con)
        { return visitSyntaxObject(ref, con); }

  /**
   * Visits a {@link Query} object.
   * @param query query object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitQuery (Query query, Object con)
        { return visitSyntaxObject (query, con); }

  /**
   * Visits a {@link FromClause} object.
   * @param clause from clause object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitFromClause (FromClause clause, Object con)
      { return visitSyntaxObject(clause, con); }

  /**
   * Visits a {@link FromClauseElement} object.
   * @param element from clause element object being visited
   * @param con provided context
   * @return depends on implementation of the visitor
   */
    public Object visitFromClauseElement (FromClauseElement element, Object con)
      { return visitSyntaxObject (element, con); }
}
