package oracle.hcs.av.calcs;

import oracle.hcs.HCSArb;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;

/**
 * Validates the name typed for a new calculated measure: not empty, not longer than an Oracle identifier
 * and accepted by the database as a measure name. Uniqueness within the AV is checked by the caller.
 */
public class CalculatedMeasureNameValidator implements MeasureNameValidator {
    /**
     * Limit applied to the provider's internal form of the name.
     */
    private static final int MAX_NAME_LENGTH = 128;
    private static final String MEASURE_TYPE = "MEASURE";

    private final DBObjectProvider provider;

    public CalculatedMeasureNameValidator(DBObjectProvider provider) {
        this.provider = provider;
    }

    @Override
    public void validateName(String suggestedName, String name) throws InvalidNameException {
        if (name == null || name.trim().isEmpty()) {
            // A null, empty or blank name is rejected with an empty name in the message.
            throw new InvalidNameException(HCSArb.format(HCSArb.VALIDATOR_ERROR_MSG_INVALID_NAME, "", suggestedName));
        }
        // Without a provider, the trimmed text is measured as typed.
        String internalName = provider != null ? provider.getInternalName(name.trim()) : name.trim();
        if (internalName.length() > MAX_NAME_LENGTH) {
            throw new InvalidNameException(HCSArb.format(HCSArb.VALIDATOR_ERROR_MSG_INVALID_NAME_LENGTH, name,
                                                         MAX_NAME_LENGTH));
        }
        if (provider != null) {
            try {
                provider.validateName(MEASURE_TYPE, name.trim());
            } catch (InvalidNameException e) {
                // The provider's own message is replaced by one naming the typed and suggested
                // names.
                throw new InvalidNameException(HCSArb.format(HCSArb.VALIDATOR_ERROR_MSG_INVALID_NAME, name,
                                                             suggestedName));
            }
        }
    }
}
