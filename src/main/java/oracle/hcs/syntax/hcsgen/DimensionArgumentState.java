/*
 * Emits a FunctionDescriptorDimensionArgument call whose flags value combines one bit for each
 * dimension attribute that is set.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class DimensionArgumentState extends GeneratorState {

  void initialize(Attributes atts) throws SAXException {
    super.initialize(atts);
    String argumentName = getAttributeValue("NAME", atts, true);
    int flags = 0;
    if (getBoolean("PrimaryDimension", atts)) {
      flags |= PRIMARY_DIMENSION;
    }
    if (getBoolean("DimensionLevel", atts)) {
      flags |= DIMENSION_LEVEL;
    }
    if (getBoolean("HierarchyLevel", atts)) {
      flags |= HIERARCHY_LEVEL;
    }
    if (getBoolean("LevelHierarchy", atts)) {
      flags |= LEVEL_HIERARCHY;
    }
    if (getBoolean("ValueHierarchy", atts)) {
      flags |= VALUE_HIERARCHY;
    }
    appendLine("new FunctionDescriptorDimensionArgument(");
    incrementIndent();
    append("\"");
    append(argumentName);
    append("\", ");
    // Flags are written in decimal: with PrimaryDimension and HierarchyLevel set, 0x02 | 0x04
    // gives 6, which is emitted as "6".
    append(Integer.toString(flags));
    append(", ");
    append(isOptional());
    append(", ");
    append(isRepeated());
    append(")");
    decrementIndent();
  }

  /**
   * Each constant is a distinct single bit, so every combination of attributes yields a unique
   * value.
   */
  public static int DIMENSION_LEVEL = 0x01;
  public static int PRIMARY_DIMENSION = 0x02;
  public static int HIERARCHY_LEVEL = 0x04;
  public static int LEVEL_HIERARCHY = 0x08;
  public static int VALUE_HIERARCHY = 0x10;
}
