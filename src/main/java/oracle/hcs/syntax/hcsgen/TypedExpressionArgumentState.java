/*
 * Builds Java source text for one FunctionDescriptorTypedExpressionArgument constructor call from
 * the attributes of a SAX element, after the base state's initialize has run. NAME and TYPE are
 * required and RETURN is optional. The RETURN text becomes a numeric code placed before the
 * optional and repeated flags.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class TypedExpressionArgumentState extends GeneratorState {

   void initialize(Attributes atts) throws SAXException {
        super.initialize(atts);
        String name = getAttributeValue("NAME", atts, true);
        String type = getAttributeValue("TYPE", atts, true);
        String ret = getAttributeValue("RETURN", atts, false);

        // RETURN is matched case-insensitively: LOSSLESS gives 1, CLOB OR VARCHAR2 gives 2, and
        // any other or absent value stays 0.
        String retCode = "0";
        if ("LOSSLESS".equalsIgnoreCase(ret)) {
          retCode = "1";
        } else if ("CLOB OR VARCHAR2".equalsIgnoreCase(ret)) {
          retCode = "2";
        }

        appendLine("new FunctionDescriptorTypedExpressionArgument(");
        incrementIndent();
        append("\"");
        append(name);
        append("\", DataType.");
        // TYPE is pasted into an identifier, so TYPE NUMBER becomes DataType.NUMBER_CATEGORY.
        append(type);
        append("_CATEGORY, ");
        append(retCode);
        append(", ");
        append(isOptional());
        append(", ");
        append(isRepeated());
        append(")");
        decrementIndent();
    }
}
