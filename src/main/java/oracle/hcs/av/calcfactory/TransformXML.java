/*
 * Runs one XSLT pass, compiling a fresh transformer from the stylesheet stream on each call and
 * writing the transformed source into an in-memory string that is returned.
 */
package oracle.hcs.av.calcfactory;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSL stylesheet to an XML source and returns the result as text.
 */
public class TransformXML {
    /**
     * Only the static method is used, so no instances are created.
     */
    private TransformXML() {
    }

    public static String transform(Source xml, InputStream xsl) throws TransformerException {
        // A missing stylesheet stream is raised as a transform error, so callers handle it like
        // any other transform failure.
        if (xsl == null) {
            throw new TransformerException("XSL stylesheet not found");
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        StringWriter out = new StringWriter();
        transformer.transform(xml, new StreamResult(out));
        return out.toString();
    }
}
