/*
 * Compares a left-hand expression with a right-hand expression through an operator string, and
 * prints as "lhs op rhs". Validation checks both operands first and then applies type-category
 * rules between the two sides.
 */
package oracle.hcs.syntax;

public final class ValueComparisonCondition extends ComparisonCondition {

  private TypedExpression m_RhsArgument = null;

	void toSyntax(SyntaxPrintingContext printingContext) {
		printingContext.print(getLhsArgument());
		printingContext.append(' ');
		printingContext.append(getOperator());
		printingContext.append(' ');
		printingContext.print(getRhsArgument());
	}
	
	public SyntaxObject validate(ValidationContext validationContext) {
		validationContext.push(this);
		super.validate(validationContext);
		m_RhsArgument = (TypedExpression) validationContext.validate(m_RhsArgument);
		// Popping only after the right side is validated lets ValidationContext.pop mark this
		// condition complete once both sides are.
		validationContext.pop();
    getLhsArgument().validateType(31);
    getRhsArgument().validateType(31);
    // Both sides must fit category mask 31. When neither side matches 8191, a left side in mask 24
    // forces the right into 24; otherwise a left side in mask 3 forces the right into 3.
    if(!getLhsArgument().matchesCategory(8191) && !getRhsArgument().matchesCategory(8191)) {
      if(getLhsArgument().matchesCategory(24)) {
        getRhsArgument().validateType(24);
      } else if (getLhsArgument().matchesCategory(3)) {
        getRhsArgument().validateType(3);
      }
    }
		return this;
	}
	
	protected boolean checkIfDefinitionIsComplete() {
    return (super.checkIfDefinitionIsComplete() && getRhsArgument().isDefinitionComplete());
	}
	
	public TypedExpression getRhsArgument() {
		return m_RhsArgument;
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object argument) {
    return visitor.visitValueComparisonCondition(this, argument);
	}
	
	public ValueComparisonCondition(TypedExpression lhsArgument, final String operator, TypedExpression rhsArgument) {
    super(lhsArgument, operator);
    validateValue(rhsArgument);
		m_RhsArgument = rhsArgument;
		initialize();
	}
}
