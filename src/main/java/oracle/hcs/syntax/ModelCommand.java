package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmDimensionCalculationModel;
import oracle.hcs.syntax.parser.ExpParser;

/**
 * Class represents the MODEL command: the keyword MODEL, followed by the model reference and an optional
 * SERIAL or PARALLEL option.
 */
public final class ModelCommand extends SimpleCommand implements ConsistentSolveCommand {

    /**
     * Default option 
     *
     */
    public static final String DEFAULT_OPTION = "";
    /**
     * Model option
     *
     */
    public static final String SERIAL_OPTION = "SERIAL";
    public static final String PARALLEL_OPTION = "PARALLEL";
    
    /**
     * The constructors check the option against this array. DEFAULT_OPTION is the empty string and
     * is never printed.
     */
    static final String[] ALL_MODEL_OPTIONS = { DEFAULT_OPTION, PARALLEL_OPTION, SERIAL_OPTION };
    
    private String m_Option = null;
    private BaseMetadataObjectReference m_Model = null;
    
    /** 
     * {@inheritDoc} 
     */
    @Override
    protected boolean checkIfDefinitionIsComplete() {
        // The model reference is checked before the inherited completeness check.
        if (false == m_Model.isDefinitionComplete())
            return false;
        
        return super.checkIfDefinitionIsComplete();
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    void toSyntax(SyntaxPrintingContext printingContext) {
        printingContext.append("MODEL ");
        m_Model.toSyntax(printingContext);

        // The option is printed only when it is not the default and the target metadata XML
        // version is 1.3 or later. For earlier versions, a SERIAL command prints as just "MODEL "
        // followed by the model.
        if (DEFAULT_OPTION != getOption() &&
            printingContext.isMetadataXMLVersionSameOrLaterThan("1.3")) {
            printingContext.append(" ");
            printingContext.append(getOption());
        }
    }

    /**
     * Return a new instance of a model command for the specified model using the default option.
     *
     * @param p_Model The model 
     */
    public ModelCommand(MdmDimensionCalculationModel p_Model) {
        this(p_Model, DEFAULT_OPTION);
    }

    /**
     * Return a new instance of a model command for the specified model <code>p_Model</code> using the specified
     * option <code>p_sOption</code>.
     *
     * @param p_Model The model <code>Model</code> 
     * @param p_sOption The option for consistent solving (DEFAULT_OPTION, SERIAL_OPTION or PARALLEL_OPTION)
     */
    public ModelCommand(MdmDimensionCalculationModel p_Model, String p_sOption) {
        super();
        // The model is checked here, and the wrapping reference then also requires it to be an
        // MdmDimensionCalculationModel.
        validateValue(p_Model);
        m_Option = validateEnum(p_sOption, ALL_MODEL_OPTIONS);
        m_Model = new MetadataObjectReference(p_Model, MdmDimensionCalculationModel.class);
        initialize();
    }

    /** 
     * Return a new instance of a model command for a model reference that is not yet resolved.
     */
    public ModelCommand(ExpParser p_Parser, UnresolvedMetadataObjectReference p_ModelRef, String p_sOption) {
    	super();
        
        validateValue(p_ModelRef);
        m_Option = validateEnum(p_sOption, ALL_MODEL_OPTIONS);
        m_Model = p_ModelRef;
        initialize();
    }

    /**
     * Return the <code>Model</code> for the model command.
     *
     * @return the <code>Model</code> for the model command.
     */
    public MdmDimensionCalculationModel getModel() {
        // The cast relies on the reference having been created for MdmDimensionCalculationModel.
        return (MdmDimensionCalculationModel)m_Model.getBaseMetadataObject();
    }
    
    /**
     * Returns the identifier of the referenced model as a string.
     *
     * @return the identifier of the referenced model as a string
     */
    public String getModelID() {
        return m_Model.getIdentifier().toString();
    }

    /** 
     * {@inheritDoc} 
     */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitModelCommand(this, arg);
    }

    /**
     * Return the option for the model command.
     *
     * @return  the option for the model command.
     */
    public String getOption() {
        return m_Option;
    }

    
    /**
     * Validates the model reference of this model command.
     * 
     * @param context
     * @return this model command
     */
	@Override
	public SyntaxObject validate(ValidationContext context) {
        // Whatever the context returns replaces the reference, so it may be a different object.
        // Unlike the condition classes, this does not push itself on the context.
        m_Model = (BaseMetadataObjectReference) context.validate(m_Model);
		return this;
	}
}
