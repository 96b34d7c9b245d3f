/*
 * Single-method callback that returns a boolean for each DimensionLevel passed to it.
 */
package oracle.hcs.dimension.panels;

import oracle.hcs.dimension.model.DimensionLevel;

public interface LevelMatchFilter {

    public boolean filter(DimensionLevel level);
}
