/*
 * Validates attribute dimensions property by property. Attributes must exist, be mapped, have
 * unique names and hold at most one long and one short description role. Levels need unique names,
 * keys containing a letter, non-standard types in a time dimension, and at least one level that
 * does not skip nulls. Sources must be present; the first is checked through SourceValidator,
 * whose getters return the schema, name, type and SourceMetadata stored just before that check.
 * The all-member name must be non-empty.
 */
package oracle.hcs.dimension;

import java.util.HashMap;
import java.util.Map;

import oracle.hcs.HCSArb;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.util.SourceValidator;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;

public class DimensionValidator extends SchemaObjectValidator<AttributeDimension> implements SourceValidator {

    private String schemaName;
    private String objectName;
    private String objectType;
    private SourceMetadata sourceMetaData;
    /**
     * Query file name handed to each new SourceMetadata.
     */
    private final String SOURCE_QUERY_XML_FILE = "sourcequeries.xml";
    private OracleDatabaseImpl db;

    public DimensionValidator(DBObjectProvider provider) {
        super(provider);
        // The provider must be an OracleDatabaseImpl, or construction throws ClassCastException;
        // its connection is used whenever source metadata is built.
        db = ((OracleDatabaseImpl)this.getProvider());
    }

    @Override
    public void validateObjectProperty(AttributeDimension model,
                                       AttributeDimension updObject,
                                       String property) throws
                                                         ValidationException {
        // Returns without checks for objects flagged to skip validation, for the caption property,
        // and for any property whose name contains description in any case. All other properties
        // go to the superclass.
        if (updObject.isSkipValidation()) {
            return;
        }

        if (property.equalsIgnoreCase("caption")) {
            return; //Skip caption validation

        }
        if (property.toLowerCase().indexOf("description") != -1) {
            return; //Skip description validation
        }

        super.validateObjectProperty(model, updObject, property);
    }

    @DBObjectValidator.PropertyValidator(value = "attributes")
    public void validateAttributes(AttributeDimension model,
                                   AttributeDimension updObject) throws
                                                                 ValidationException {
        // An empty attribute array fails first, so the later loops always see at least one
        // attribute.
        if (updObject.getAttributes().length == 0) {
            throw new ValidationException(updObject,
                                          HCSArb.getString("VALIDATION_ERROR_NO_ATTRIBUTES"));
        }

        // every attribute must have a non-blank map expression
        for (DimensionAttribute attr : updObject.getAttributes()) {
            // The value is trimmed before the empty test, so an expression of only spaces fails
            // the same as null.
            if (attr.getMapExpression() == null ||
                attr.getMapExpression().trim().isEmpty()) {
                throw new ValidationException(updObject,
                                              HCSArb.format("VALIDATION_ERROR_INVALID_ATTRIBUTE_MAPPING",
                                                            attr.getName()));
            }
        }
        Map<Object, Object> attrNames = new HashMap<Object, Object>();

        // check if attribute names are unique within a dimension
        for (DimensionAttribute attr : updObject.getAttributes()) {
            // Names are compared exactly as HashMap keys, so Sales and SALES are both accepted;
            // the first repeated name is the one reported.
            if (attrNames.containsKey(attr.getName())) {
                throw new ValidationException(updObject,
                                              HCSArb.format("VALIDATION_ERROR_DUPLICATE_ATTRIBUTE_NAME_MSG",
                                                            attr.getName()));
            } else {
                attrNames.put(attr.getName(), attr.getName());
            }
        }

        // Roles are compared ignoring case, and only LONG_DESCRIPTION and SHORT_DESCRIPTION are
        // limited, to one each. Null and other roles are skipped, and a second match of either
        // throws at once.
        boolean foundLongDesc = false;
        boolean foundSmallDesc = false;
        DimensionAttribute[] atributes = updObject.getAttributes();

        for (DimensionAttribute attr : atributes) {
            String attrRole = attr.getRole();
            if (attrRole != null) {
                if (attrRole.equalsIgnoreCase("LONG_DESCRIPTION")) {
                    if (foundLongDesc == true) {
                        throw new ValidationException(updObject,
                                                      HCSArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_LONG_DESC"));

                    } else {
                        foundLongDesc = true;
                    }

                } else if (attrRole.equalsIgnoreCase("SHORT_DESCRIPTION")) {
                    if (foundSmallDesc == true) {
                        throw new ValidationException(updObject,
                                                      HCSArb.getString("VALIDATE_ATTRIBUTE_ERROR_TOO_MANY_SHORT_DESC"));

                    } else {
                        foundSmallDesc = true;
                    }

                }
            }

        }

    }

    /**
     * Validate the levels.
     *
     * @param model
     * @param updObject
     * @throws ValidationException
     */
    @DBObjectValidator.PropertyValidator(value = "levels")
    public void validateLevels(AttributeDimension model,
                               AttributeDimension updObject) throws
                                                             ValidationException {
        // No levels means no level errors here; an empty level array is rejected by
        // DimensionPanelLibrary.commitToProvider instead.
        if (updObject.getLevels().length <= 0) {
            return;
        }

        // check if level names are unique within a dimension
        Map<Object, Object> levelNames = new HashMap<Object, Object>();
        DimensionLevel[] allLevels = updObject.getLevels();
        for (DimensionLevel level : allLevels) {
            if (levelNames.containsKey(level.getName())) {
                throw new ValidationException(updObject,
                                              HCSArb.format("VALIDATION_ERROR_DUPLICATE_LEVEL_NAME_MSG",
                                                            level.getName()));
            } else {
                levelNames.put(level.getName(), level.getName());
            }
        }

        // validate if level is mapped to valid column
        for (DimensionLevel level : updObject.getLevels()) {
            String levelKey = level.getLevelKey();
            // A key passes if it contains at least one ASCII letter anywhere: COL1 passes, while
            // 123 or a null key fails.
            boolean isValidClmn = levelKey != null && levelKey.matches(".*[a-zA-Z]+.*") ;
            if (!isValidClmn){
                throw new ValidationException(updObject,
                                              HCSArb.format("VALIDATION_ERROR_MAPPING_EXPRESSION_MSG",
                                                            level.getName()));
            }
            // In a time dimension, every level needs a type other than null, empty or STANDARD
            // (case ignored).
            if (updObject.isTime()) {
                String levelType = level.getLevelType();
                if (levelType == null || levelType.isEmpty() ||
                    levelType.equalsIgnoreCase("STANDARD")) {
                    throw new ValidationException(updObject,
                                                  HCSArb.format("VALIDATION_ERROR_INVALID_LEVEL_TYPE",
                                                                level.getName()));

                }
            }
        }

        // at least one level must be defined with a "Skip null values = false" value
        boolean falseNotFound = false;
        // The flag becomes true at the first level whose skip-null setting is false. If every
        // level skips nulls, for example three levels all set to true, validation fails.
        DimensionLevel[] levels = updObject.getLevels();
        for (DimensionLevel level : levels) {
            boolean skipNullValues = level.getLevelSkipNullValues();
            if (skipNullValues == false) {
                falseNotFound = true;
                break;
            }
        }
        if (falseNotFound == false) {
            throw new ValidationException(updObject,
                                          HCSArb.getString("VALIDATION_ERROR_SKIP_NULL_VALUES"));
        }

    }

    // Validates dimension sources
    @DBObjectValidator.PropertyValidator(value = "sources")
    public void validateDimensionSources(AttributeDimension model,
                                         AttributeDimension updObject) throws
                                                                       ValidationException {
        DatabaseSource[] sourcesArray = updObject.getSources();
        boolean doForceCreate = updObject.isForceCreate();
        // A null or empty source array fails whether or not force-create is set.
        if ((sourcesArray == null) || (sourcesArray.length == 0)) {
            throw new ValidationException(updObject,
                                          HCSArb.getString("VALIDATION_ERROR_DIMENSION_MISSING_SOURCE_TABLE"));

        } else {
            // These fields must be set before validateSource runs, since the SourceValidator
            // getters read them; a new SourceMetadata is built on every call.
            setSchemaName(updObject.getSchema().getName());
            setObjectName(updObject.getName());
            setObjectType(updObject.getType());
            setSourceMetadata();
            // Only the first source is checked. A non-null message counts as invalid, and
            // force-create suppresses that error.
            String qualifiedName = sourcesArray[0].getQualifiedName();
            String sourceColumnsErrorMessage =
                validateSource(qualifiedName);
            if ((!doForceCreate) && (sourceColumnsErrorMessage != null)) {
                throw new ValidationException(updObject,
                                              HCSArb.getString("VALIDATION_ERROR_DIMENSION_INVALID_SOURCE_TABLE"));
            }
        }

    }


    private void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }
    
    private void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    private void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    private void setSourceMetadata() {
        this.sourceMetaData = new SourceMetadata(SOURCE_QUERY_XML_FILE,
                                                 db.getConnection());
    }

    @Override
    public String getSchemaName() {
        return this.schemaName;
    }

    @Override
    public String getUpdObjectName() {
        return this.objectName;
    }

    @Override
    public String getUpdObjectType() {
        return this.objectType;
    }

    @Override
    public SourceMetadata getSourceMetadata() {
        return this.sourceMetaData;
    }

    public DBObjectValidator.NamespaceType getNamespaceType() {
        return DBObjectValidator.NamespaceType.TYPE;
    }

    // validator for allMemberName
    @DBObjectValidator.PropertyValidator(value = "allMemberName")
    public void validateDimensionAllMemberName(AttributeDimension model,
                                              AttributeDimension updObject) throws ValidationException{
        String allMemberName = updObject.getAllMemberName();
        // isEmpty does not trim, so a name of only spaces passes this check.
        if((allMemberName == null) || (allMemberName.isEmpty()) ){
            throw new ValidationException(updObject,
                                  HCSArb.getString("VALIDATION_ERROR_DIMENSION_ALL_MEMBER_NAME_REQUIRED_MSG"));
        }
    }

    private boolean isAllMemberNameValid(String amName) {
        if ((amName.startsWith("'")) && (amName.endsWith("'"))) {
            return true;
        }
        return false;
    }


}
