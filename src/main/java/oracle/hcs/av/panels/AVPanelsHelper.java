/*
 * Stores removed dimensionality strings per implementing object in a shared weak-keyed map.
 */
package oracle.hcs.av.panels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public interface AVPanelsHelper {
	
	// each implementor keeps its own list of removed dimensionalities
	public Map<AVPanelsHelper, List<String>> dims = new WeakHashMap<AVPanelsHelper, List<String>>();
	
	/**
	 * Appends rather than replaces; earlier entries and duplicates remain.
	 */
	default void setRemovedDimensionalities(List<String> dimsList) {
		for (String dim: dimsList)
			getRemovedDimensionalities().add(dim);
	}
	
	default List<String> getRemovedDimensionalities() {
		// Returns the live stored list, created empty on first call.
		return dims.computeIfAbsent(this, helper -> new ArrayList<String>());
	}
	
	default void clearRemovedDimensionalities() {
		getRemovedDimensionalities().clear();
	}
	
}
