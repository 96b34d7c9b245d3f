package oracle.hcs.syntaxbuilder;

import java.util.Properties;

import oracle.hcs.metadata.HCSSchema;

/* Subclasses HCSSyntaxVisitor by simply shifting the offsets by
 * the OFFSET given by WrappedSyntaxParser
 */
class WrappedSyntaxVisitor extends HCSSyntaxVisitor
{
	WrappedSyntaxVisitor(HCSSchema schema, Properties props, int offset)
	{
		super(schema, props);
		this.OFFSET = offset;
	}

	@Override
	public void processToken(String body, String tokenName, int offset)
	{
		// Adds OFFSET, the %s position in the wrapper, to every token offset.
		super.processToken(body, tokenName, offset + OFFSET);
	}

	final int OFFSET;
}
