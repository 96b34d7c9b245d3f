package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * A {@code ValidationContext} is used to validate syntax objects.
 * Typically a {@code ValidationContest} is not used directly by an 
 * application, but rather by calling {@link Expression#validate} 
 * on the {@code Expression} to be validated.
 *  
 * @see Expression#validate
 *  
 */
public class ValidationContext {

	/**
	 * The method can be used by a Visitor to push a syntax object onto a stack.
	 * 
	 * @param  syntaxObject - The syntax object to be added to the stack.
	 */
	void push(SyntaxObject syntaxObject) {
		getStack().push(syntaxObject);
		
	}

	/**
	 * The method can be used by a Visitor to pop a syntax object from a stack.
	 * The popped object is marked as complete if its definition is complete.
	 */
	void pop() { 
		SyntaxObject syntaxObject = getStack().pop();
		// Completeness is judged at pop time, after all components have been validated under this
		// parent.
		if(syntaxObject.checkIfDefinitionIsComplete()) syntaxObject.setDefinitionComplete(true);	
		return;
	}
	
	DataType getCurrentDataType() {
		return m_CurrentDataType;
	}

  void setCurrentDataType(DataType currentDataType) {
    m_CurrentDataType = currentDataType;
  }

  void setCurrentUnresolvedIDs(List<UnresolvedIdentifier> unresolvedIDs) {
    // The clone keeps later addUnresolvedID calls out of the caller's list. The cast requires the
    // argument to be an ArrayList, otherwise a ClassCastException is thrown.
    m_UnresolvedIDs = (List<UnresolvedIdentifier>) ((ArrayList<UnresolvedIdentifier>) unresolvedIDs).clone();
  }


	/**
	 * The method returns true if there are no syntax objects on the stack.
	 * 
	 * @return A {@code Boolean true} if the stack is empty, {@code false} otherwise.
	 * 
	 */
	public boolean isTopLevel() {
		return getStack().isEmpty();
	}
	
	/**
	 * Validates a typed expression.
	 * 
	 * @param typedObject  - The typed expression to be validated.
	 *  
	 * @return The validated typed expression.
	 */
	public TypedExpression validateExp (TypedExpression typedObject) {
		return (TypedExpression) validate(typedObject);
	}
	
	/**
	 * Validates a conditoin.
	 * 
	 * @param conditionObject  - The condition to be validated.
	 *  
	 * @return The validated condition.
	 */
	public Condition validateCond (Condition conditionObject) {
		return (Condition) validate(conditionObject);
	}
	
	/**
	 * Validates a symmetric condition.
	 * 
	 * @param symmetricConditionObject  - The symmetric condition to be validated.
	 *  
	 * @return The validated symmetric condition.
	 */
	public SymmetricCondition validateSymmetricCond (SymmetricCondition symmetricConditionObject) {
		return (SymmetricCondition) validate(symmetricConditionObject);
	}
	
	/**
	 * Validates a syntax object.
	 * 
	 * @param syntaxObject  - The syntax object to be validated.
	 *  
	 * @return The validated syntax object, which may differ from the one passed in.
	 */
	public SyntaxObject validate(SyntaxObject syntaxObject) {
		// Objects already flagged are returned as they are, so each object is validated once
		// however often validate is called.
		if (syntaxObject.isValidated()) return syntaxObject;
		SyntaxObject so = syntaxObject.validate(this);
		// The flag goes on the returned object, which may be a replacement. The object passed in
		// keeps its own flag.
		so.setValidated(true);
		return so;
	}
	
	/**
	 * This method is used to validate the list of components of the syntax object.
	 * 
	 * @param parent - The parent component for which the components are being validated.
	 * @param components - An array of syntax objects, representing the components.
	 */
	public final void validateComponents(SyntaxObject parent, SyntaxObject[] components) {
		push(parent);
		for (int i = 0; i < components.length; i++) {
			// Each slot is overwritten because validate may return a different object, for example
			// a ColumnExpression in place of an UnresolvedExpression.
			components[i] = validate(components[i]);
		}
		pop();
	}
	
  List<UnresolvedIdentifier> getUnresolvedIDs() {
    return m_UnresolvedIDs;
  }

  void addUnresolvedID(UnresolvedIdentifier unresolvedID) {
    // This adds to the context's own list, which getUnresolvedIDs hands out directly.
    getUnresolvedIDs().add(unresolvedID);
  }

  private Stack<SyntaxObject> getStack() {
    return m_Stack;
  }

  private Stack<SyntaxObject> m_Stack = new Stack<SyntaxObject>();
  private DataType m_CurrentDataType = null;
  private List<UnresolvedIdentifier> m_UnresolvedIDs = new ArrayList<UnresolvedIdentifier>();
}
