/*
 * Keeps a list of removed dimensionality names in an interface field, which is static, so every
 * implementer shares one list.
 */
package oracle.hcs.av.panels;

import java.util.ArrayList;
import java.util.List;

public interface AVPanelsHelper {
	
	public List<String> dims = new ArrayList<String>();
	
	default void setRemovedDimensionalities(List<String> dimsList) {
		for (String dim: dimsList)
			dims.add(dim);
	}
	
	default List<String> getRemovedDimensionalities() {
		return dims;
	}
	
	default void clearRemovedDimensionalities() {
		dims.clear();
	}
	
}
