/*
 * Wraps a reference to a dimension so it can be passed as a function argument, printing the
 * reference's own syntax and resolving the dimension through it.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmDimension;
import oracle.hcs.syntax.parser.ExpParser;

public class DimensionArgument extends DataObject implements FunctionArgument
{

    private BaseMetadataObjectReference m_Dimension;

    /**
    * Override checkIfDefinitionIsComplete for {@link DataObject}
    * 
    * @return true only if the dimension reference and the rest of this
    *         object are complete
    */
    protected boolean checkIfDefinitionIsComplete()
    {
      // Checks the reference before the inherited checks; an incomplete reference alone makes the
      // whole argument incomplete.
      if(false == m_Dimension.isDefinitionComplete())
        return false;
      return super.checkIfDefinitionIsComplete();
    } 

    void toSyntax(SyntaxPrintingContext context)
    {
      m_Dimension.toSyntax(context);
    }

    public Object visit(SyntaxObjectVisitor visitor, Object param)
    {
      return visitor.visitDimensionArgument(this, param);
    }

    public DimensionArgument(MdmDimension dimension)
    {
      validateValue(dimension);
      // Wraps the dimension in a new reference typed as MdmDimension, whereas the parser
      // constructor keeps the reference it is given as is.
      m_Dimension = new MetadataObjectReference(dimension, MdmDimension.class);
      initialize();
    }

    
    public DimensionArgument(ExpParser parser, BaseMetadataObjectReference dim)
    {
      validateValue(dim);
      m_Dimension = dim;
      initialize();      
    }
    
    public MdmDimension getDimension()
    {
      return 
      (MdmDimension) m_Dimension.getBaseMetadataObject();
    }
    
    /**
    * @return the partially qualified metadata object ID representing this 
    * dimension.
     */
    public String getDimensionID()
    {
      return m_Dimension.getIdentifier().toString();
    }

    public SyntaxObject validate(ValidationContext vContext)
    {
      // Validation may hand back a different reference object, which replaces the stored one, so
      // later calls to getDimension and getDimensionID go through the validated reference.
      m_Dimension = (BaseMetadataObjectReference)
                                               vContext.validate(m_Dimension);
      return this;
    }

}
