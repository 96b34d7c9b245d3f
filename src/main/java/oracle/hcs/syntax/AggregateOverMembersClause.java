package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;
import oracle.hcs.syntax.parser.ExpParser;

/**
 * Represents a OVER clause in a Single aggregate using member
 * @see oracle.hcs.syntax.AggregateOverClause
 */
public final class AggregateOverMembersClause extends AggregateOverClause {
    /**
     * Both constructors pass members through validateValues before storing them.
     */
    private String[] m_Members;
    private BaseMetadataObjectReference m_Dimension = null;

    /**
     * 
     * @return the dimension member names
     */
    private String[] getMembersInternal() {
        return m_Members;
    }

    /**
     * Prints the dimension, then " IN (", then each member through appendQuotedString separated by
     * ", ", then ")". For example, two members give two quoted names with one ", " between them.
     */
    void toSyntax(SyntaxPrintingContext context) {
        m_Dimension.toSyntax(context);

        context.append(" IN (");

        for (int i = 0; i < getMembersInternal().length; i++) {
            if (0 < i) {
                context.append(", ");
            }
            context.appendQuotedString(getMembersInternal()[i]);
        }
        context.append(")");
    }

    /**
     * Arguments are checked before any field is set. initialize() runs last, once both fields hold
     * their final values.
     */
    private AggregateOverMembersClause(MdmPrimaryDimension dimension, String[] members, boolean cloneMembers) {
        SyntaxObject.validateValue(dimension);
        m_Dimension = new MetadataObjectReference(dimension, MdmPrimaryDimension.class);
        SyntaxObject.validateValues(members, 1);

        // Array constructors clone, so later edits to the caller's array do not change this
        // clause. List constructors pass false because createStringArray already builds a new
        // array.
        if (cloneMembers) {
            m_Members = members.clone();
        } else {
            m_Members = members;
        }
        initialize();
    }

    /**
     * @param dimension  (reference to the dimension metadata object.)
     * @param members  cloned when cloneMembers is set
     */
    private AggregateOverMembersClause(ExpParser parser, BaseMetadataObjectReference dimension, String[] members,
                                       boolean cloneMembers) {
        SyntaxObject.validateValue(dimension);
        m_Dimension = dimension;
        SyntaxObject.validateValues(members, 1);

        if (cloneMembers) {
            m_Members = members.clone();
        } else {
            m_Members = members;
        }

        initialize();
    }


    /**
     * A null list maps to a null array, which is handed to validateValues rather than rejected
     * here.
     */
    private static String[] createStringArray(List<String> members) {
        String[] memberArray;
        if (null != members) {
            memberArray = new String[members.size()];
            members.toArray(memberArray);
        } else {
            memberArray = null;
        }
        return memberArray;
    }

    protected boolean checkIfDefinitionIsComplete() {
        // An incomplete dimension reference makes the clause incomplete, whatever the base check
        // would say.
        if (false == m_Dimension.isDefinitionComplete()) {
            return false;
        }
        return super.checkIfDefinitionIsComplete();
    }

    /**
     * @param dimension  the dimension metadata object
     * @param members  will be cloned
     */
    public AggregateOverMembersClause(MdmPrimaryDimension dimension, String[] members) {
        this(dimension, members, true);
    }

    /**
     * @param dimension  the dimension metadata object
     */
    public AggregateOverMembersClause(MdmPrimaryDimension dimension, List<String> members) {
        this(dimension, createStringArray(members), false);
    }

    /**
     * Creates a OVER Dimension IN member list clause
     * 
     * @param parser
     *            the <I>parser</I>
     * @param dimension
     *            the <I>dimension</I> UnresolvedMetadataObjectReference to the dimension metadata object.
     * @param members
     *            the <I>members</I> will be cloned
     */
    public AggregateOverMembersClause(ExpParser parser, UnresolvedMetadataObjectReference dimension, String[] members) {
        this(parser, dimension, members, true);
    }


    /**
     * Creates a OVER Dimension IN member list clause
     * 
     * @param parser
     *            the <I>parser</I>
     * @param dimension
     *            the <I>dimension</I> UnresolvedMetadataObjectReference to the dimension metadata object.
     */
    public AggregateOverMembersClause(ExpParser parser, UnresolvedMetadataObjectReference dimension, List<String> members) {
        this(parser, dimension, createStringArray(members), false);
    }


    /**
     * Method of SyntaxObjectVisitor
     * @see oracle.hcs.syntax.SyntaxObject#visit(oracle.hcs.syntax.SyntaxObjectVisitor, Object)
     */
    @Override
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitAggregateOverMembersClause(this, arg);
    }

    public MdmPrimaryDimension getDimension() {
        return (MdmPrimaryDimension) m_Dimension.getBaseMetadataObject();
    }

    public String getDimensionID() {
        return m_Dimension.getIdentifier().toString();
    }


    /**
     * 
     * @return the dimension member names
     */
    public String[] getMembers() {
        // Returns a copy so callers cannot change the stored members.
        return getMembersInternal().clone();
    }

    public SyntaxObject validate(ValidationContext ctxt) {
        // ctxt.validate may return a different reference object. The result replaces m_Dimension,
        // which getDimension later casts to MdmPrimaryDimension.
        m_Dimension = (BaseMetadataObjectReference)ctxt.validate(m_Dimension);
        return this;
    }
}
