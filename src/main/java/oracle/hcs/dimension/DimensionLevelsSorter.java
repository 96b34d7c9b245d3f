package oracle.hcs.dimension;

import java.util.List;

import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.util.graph.DirectedGraph;
import oracle.hcs.util.graph.Vertex;

/**
 * This class has one public static method to determine the correct way to create the levels
 * of a dimension, using a topological sort of the keys of each of those levels.
 */
public class DimensionLevelsSorter {
  /**
   * Returns the levels in topological order of their keys, or null when the sort returns null. The
   * first hierarchy containing a key supplies its level.
   */
  public static DimensionLevel[] getSortedLevels(List<List<String>> keysForEachLevel,
      List<Hierarchy> hierarchyList) {
    DirectedGraph<String> graph = new DirectedGraph<String>(keysForEachLevel);
    Vertex[] keysInCorrectOrder = graph.topologicalSort();

    DimensionLevel[] sortedLevels = null;
    if (keysInCorrectOrder != null) {
      sortedLevels = new DimensionLevel[keysInCorrectOrder.length];
      int i = 0;
      for (Vertex vertex : keysInCorrectOrder) {
        String levelKey = (String) vertex.getData();
        DimensionLevel level = null;
        // Cycle through the hierarchies to see if we can find this level.
        for (Hierarchy hierarchy : hierarchyList) {
          level = hierarchy.findLevel(levelKey);
          if (level != null)
            break;
        }
        // A key found in no hierarchy is skipped, leaving a null slot at the end of the array.
        if (level != null) {
          sortedLevels[i++] = level;
        }
      }
    }

    return sortedLevels;

  }
}
