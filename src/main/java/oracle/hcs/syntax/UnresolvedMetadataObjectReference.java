/*
 * Holds a name that is not yet bound to a metadata object, together with the resolver and the
 * allowed range of name parts used to bind it. validate asks the resolver for a matching object of
 * the stored type and, on success, returns a new MetadataObjectReference in place of this one. On
 * failure it records itself in the ValidationContext's unresolved list and returns itself.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.BaseMetadataObject;
import oracle.hcs.syntax.metadata.mdm.MdmObject;
import oracle.hcs.syntax.parser.Identifier;
import oracle.hcs.syntax.parser.IdentifierResolver;
import oracle.hcs.util.NameProvider;

public final class UnresolvedMetadataObjectReference extends BaseMetadataObjectReference implements UnresolvedIdentifier {

  protected boolean checkIfDefinitionIsComplete() {
    return false;
  }

  public Object visit(SyntaxObjectVisitor visitor, Object argument) {
    return visitor.visitUnresolvedMetadataObjectReference(this, argument);
  }

  final int getMinNumComps() {
    return m_MinNumComps;
  }

  final int getMaxNumComps() {
    return m_MaxNumComps;
  }

  boolean isValidReference() {
	  // The resolver receives a new Identifier built from the stored one rather than m_Identifier
	  // itself.
	  return getIDResolver().fullyQualifyObjectID(new Identifier(getIdentifier()), getMinNumComps(), getMaxNumComps(), false, getObjectType());
  }

  public final Identifier getIdentifier() {
    return m_Identifier;
  }

  public final BaseMetadataObject getBaseMetadataObject() {
    // Always throws, since an unresolved reference has no metadata object behind it.
    throw new SyntaxException("InvalidIdentifier", getIdentifier().toString());
  }

  public final IdentifierResolver getIDResolver() {
    return m_IDResolver;
  }

  public UnresolvedMetadataObjectReference(Identifier id, IdentifierResolver idResolver, int numComps, Class objClass) {
    // A single count fixes both limits, so passing 3 accepts only three-part names.
    this(id, idResolver, numComps, numComps, objClass);
  }

  public UnresolvedMetadataObjectReference(Identifier id, IdentifierResolver idResolver, int minNumComps, int maxNumComps, Class objClass) {
    super(objClass);
    m_IDResolver = idResolver;
    m_Identifier = id;
    m_MinNumComps = minNumComps;
    m_MaxNumComps = maxNumComps;
    initialize();
  }

  public final String getName() {
    return getIdentifier().getName();
  }

  void toSyntax(SyntaxPrintingContext printingContext) {
		printingContext.appendIdentifier(NameProvider.getInstance().getExternalName(getIdentifier().toString()));
	}

  public SyntaxObject validate(ValidationContext validationContext) {
    Class objClass = getObjectType();
    MdmObject metaObj = getIDResolver().getMdmObjectAndID(getIdentifier(), getMinNumComps(), getMaxNumComps(), objClass);
    if (null != metaObj) {
      return new MetadataObjectReference(metaObj, objClass);
    }
    validationContext.addUnresolvedID(this);
    // ValidationContext.validate then marks the returned object as validated, so later validate
    // calls through a context return it at once without retrying the lookup.
    return this;
  }

  private Identifier m_Identifier = null;
  private IdentifierResolver m_IDResolver = null;

  private int m_MinNumComps = 0;
  private int m_MaxNumComps = 0;
}
