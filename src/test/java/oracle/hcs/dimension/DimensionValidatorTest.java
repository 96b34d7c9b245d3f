/*
 * Runs DimensionValidator's level, attribute and source checks on the TIME_ATTR_DIM attribute
 * dimension. Before each test a fresh original is loaded and a temporary copy is made. Tests edit
 * only the copy, then pass both objects to a check, so one test's edits never reach the next.
 * Rejections are compared with the formatted resource text from HCSArb. A check that fails with a
 * different message, or with another exception type, fails the test.
 */
package oracle.hcs.dimension;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.load;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Table;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.validators.ValidationException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the dimension editor checks before it writes its DDL. */
class DimensionValidatorTest {
    private final DimensionValidator validator = new DimensionValidator(DB);
    private AttributeDimension original;
    private AttributeDimension updated;

    @BeforeEach
    void loadTimeDimension() throws Exception {
        original = (AttributeDimension) load("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM");
        // The copy is what the tests break. The original stays as read, so the validator can
        // compare the two.
        updated = (AttributeDimension) DBUtil.makeTemporaryCopy(original);
    }

    /**
     * Fails the test unless the check throws ValidationException, and returns that exception's
     * message for comparison.
     */
    private String rejection(org.junit.jupiter.api.function.Executable check) {
        return assertThrows(ValidationException.class, check).getMessage();
    }

    @Test
    void acceptsTheDimensionAsRead() {
        assertDoesNotThrow(() -> validator.validateLevels(original, updated));
        assertDoesNotThrow(() -> validator.validateAttributes(original, updated));
        assertDoesNotThrow(() -> validator.validateDimensionSources(original, updated));
    }

    @Test
    void levelsMustBeUniqueTypedAndNotAllSkipNulls() {
        DimensionLevel[] levels = updated.getLevels();
        // Setting the second level's name to YEAR makes it a duplicate of another level's name.
        // The message names the repeated name.
        levels[1].setName("YEAR");
        assertEquals(oracle.hcs.HCSArb.format("VALIDATION_ERROR_DUPLICATE_LEVEL_NAME_MSG", "YEAR"),
                     rejection(() -> validator.validateLevels(original, updated)));
        // Each breach is undone before the next one is made, so every assertion sees exactly one
        // broken rule. The STANDARD type on the third level is rejected with a message naming that
        // level, MONTH.
        levels[1].setName("QUARTER");
        levels[2].setLevelType("STANDARD");
        assertEquals(oracle.hcs.HCSArb.format("VALIDATION_ERROR_INVALID_LEVEL_TYPE", "MONTH"),
                     rejection(() -> validator.validateLevels(original, updated)));
        levels[2].setLevelType("MONTHS");
        // With names and types valid again, turning on skip-null-values for every level is itself
        // rejected.
        for (DimensionLevel level : levels) {
            level.setLevelSkipNullValues(true);
        }
        assertEquals(oracle.hcs.HCSArb.getString("VALIDATION_ERROR_SKIP_NULL_VALUES"),
                     rejection(() -> validator.validateLevels(original, updated)));
    }

    @Test
    void sourceMustExistUnlessForced() {
        // The source names a table that does not exist in AV. With force-create off,
        // validateDimensionSources rejects it. With force-create on, the same source passes
        // unchanged.
        updated.setSources(new DatabaseSource[] { new Table("AV", "NO_SUCH_TABLE", null) });
        updated.setForceCreate(false);
        assertEquals(oracle.hcs.HCSArb.getString("VALIDATION_ERROR_DIMENSION_INVALID_SOURCE_TABLE"),
                     rejection(() -> validator.validateDimensionSources(original, updated)));
        updated.setForceCreate(true);
        assertDoesNotThrow(() -> validator.validateDimensionSources(original, updated));
    }
}
