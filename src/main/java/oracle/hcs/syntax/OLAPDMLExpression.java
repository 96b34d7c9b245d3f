/*
 * Expression node that joins visitor dispatch by handing itself to visitOLAPDMLExpression.
 */
package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;
import oracle.hcs.syntax.parser.ExpParser;

public class OLAPDMLExpression extends TypedExpression {
	/**
	 * Three constructors accept a wrapped expression, a data type and dimension collections, as an
	 * array, a list or parser-based reference lists.
	 */
	public OLAPDMLExpression(TypedExpression expression, DataType type, MdmPrimaryDimension[] pdims) {
		
	}
	public OLAPDMLExpression(TypedExpression expression, DataType type, List<MdmPrimaryDimension> pdims) {
		
	}
	public OLAPDMLExpression(
		ExpParser parser,
		TypedExpression expression,
		SQLDataType type,
		List<BaseMetadataObjectReference> pdims,
		List<BaseMetadataObjectReference> dims,
		List<BaseMetadataObjectReference> formulas)
	{
		
	}
	@Override
	public Object visit(SyntaxObjectVisitor visitor, Object arg) {
		return visitor.visitOLAPDMLExpression(this, arg);
	}
	@Override
	void toSyntax(SyntaxPrintingContext printingContext) {
		
	}
}
