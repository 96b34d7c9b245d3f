/*
 * Turns an XML source into a template string by applying the calctransform.xml stylesheet, loaded
 * from this class's package, through TransformXML.
 */
package oracle.hcs.av.calcfactory;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;

public class CalcToTemplate 
{
	public static String transform(Source source) throws TransformerException 
	{
		InputStream xsl = CalcToTemplate.class.getResourceAsStream("calctransform.xml");
		return TransformXML.transform(source, xsl);
	}
}
