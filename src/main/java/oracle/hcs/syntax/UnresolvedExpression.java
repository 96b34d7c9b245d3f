/*
 * Stands for an expression whose name is not yet bound to metadata, keeping the parsed reference
 * and its parser. validate rebuilds the reference as an exact three-part column name, validates it
 * and wraps the result in a validated ColumnExpression. The two resolveTo methods build a
 * dimension argument or column expression without validating it, and return null when the resolver
 * cannot qualify the name.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmQueryColumn;
import oracle.hcs.syntax.parser.ExpParser;
import oracle.hcs.syntax.parser.Identifier;

public final class UnresolvedExpression extends TypedExpression {

  public UnresolvedExpression(ExpParser expParser,
                              UnresolvedMetadataObjectReference objRef) {
    m_ExpParser = expParser;
    m_ObjectReference = objRef;
    // The type stays NULL_TYPE because nothing is known about the value until the name is resolved
    // into another expression.
    setDataType(DataType.NULL_TYPE);
    initialize();
  }

  private UnresolvedMetadataObjectReference m_ObjectReference = null;

  void toSyntax(SyntaxPrintingContext printingContext) {
		m_ObjectReference.toSyntax(printingContext);
	}

  public SyntaxObject validate(ValidationContext validationContext) {
    BaseMetadataObjectReference metadataObjRef = null;
    // Resolve the identifier as a three-part column reference
    metadataObjRef = (BaseMetadataObjectReference) validationContext.validate(new UnresolvedMetadataObjectReference(new Identifier(
        m_ObjectReference.getIdentifier()), m_ObjectReference.getIDResolver(), 3, 3, MdmQueryColumn.class));
    // If the name does not resolve, the reference returned above is the unresolved one, already
    // recorded in the context's unresolved list, and it is wrapped anyway.
    return validationContext.validate(new ColumnExpression(m_ExpParser, metadataObjRef));
  }

  protected boolean checkIfDefinitionIsComplete() {
    // Returning false means ValidationContext.pop never marks this expression as
    // definition-complete.
    return false;
  }

  DimensionArgument resolveToDimension(ValidationContext validationContext, int argumentPosition) {
    // Component limits depend on the argument position, and the original object type is kept,
    // unlike the fixed three-part column lookup.
    UnresolvedMetadataObjectReference unresolvedObjectRef = new UnresolvedMetadataObjectReference(new Identifier(
        m_ObjectReference.getIdentifier()), m_ObjectReference.getIDResolver(), FunctionDescriptorDimensionArgument.getMinExpectedNumComponents(argumentPosition),
        FunctionDescriptorDimensionArgument.getMaxExpectedNumComponents(argumentPosition), m_ObjectReference.getObjectType());

    if (false == unresolvedObjectRef.isValidReference()) {
      return null;
    }

    return new DimensionArgument(m_ExpParser, unresolvedObjectRef);
  }

	public ColumnExpression resolveToColumnExpression(ValidationContext validationContext) {
		Identifier objectID = m_ObjectReference.getIdentifier();
		UnresolvedMetadataObjectReference unresolvedObjectRef = new UnresolvedMetadataObjectReference(new Identifier(objectID), m_ObjectReference.getIDResolver(), 3, 3, MdmQueryColumn.class);

		if (false == unresolvedObjectRef.isValidReference()) {
			return null;
		}

		return new ColumnExpression(m_ExpParser, unresolvedObjectRef);
	}

	public Object visit(SyntaxObjectVisitor visitor, Object argument) {
		return visitor.visitUnresolvedExpression(this, argument);
	}

  private ExpParser m_ExpParser = null;
}
