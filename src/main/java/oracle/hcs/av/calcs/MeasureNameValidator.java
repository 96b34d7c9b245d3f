package oracle.hcs.av.calcs;

import oracle.javatools.db.InvalidNameException;

/**
 * Interface to define a measure or attribute name validator
 */
public interface MeasureNameValidator {
    /**
     * Validate the given name for a calculated measure or a custom attribute
     *
     * @param suggestedName   Suggested name for the new item.
     * @param name            The name input by the user.
     * @throws InvalidNameException   If the name was rejected
     */
    public void validateName(String suggestedName, String name) throws InvalidNameException;
}
