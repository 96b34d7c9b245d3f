package oracle.hcs.syntaxbuilder;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntax.SyntaxObject;
import oracle.hcs.templates.syntaxparser.ParseException;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;

/*
 * This is a SyntaxParser for HCSSyntaxParser that wraps the syntax
 * with another function definition.  For example, if used with:
 * 
 *    %s = ABS("43 YEAR")
 *    
 * So the real syntax becomes (with any element generated dynamically):
 * 
 *    REL_POSITION = ABS("43 YEAR")
 *    
 * This allows code that is essentially just a function definition to be parsed
 * and used by an HCSSyntaxBuilder
 */

public class WrappedSyntaxParser extends HCSSyntaxParser
{
	/**
	 * DUMMY_OFFSET is the index of %s in wrapper, for example 4 for "X = %s". Text before %s must
	 * contain no other format specifiers, or formatted offsets no longer match it.
	 */
	public WrappedSyntaxParser(HCSSchema schema, Properties props, String wrapper)
	{
		super(schema, props, 
				/* The visitor shifts token offsets by the same amount
				 * as this parser does.
				 */
				new WrappedSyntaxVisitor(schema, props, wrapper.indexOf("%s")));

		this.wrapper = wrapper;
		/* Position of the unwrapped syntax inside the wrapper */
		DUMMY_OFFSET = wrapper.indexOf("%s");
	}

	@Override
	public String formatSyntax(String syntax)
	{
		// A null argument reformats the stored wrapped syntax.
		String wrappedSyntax = syntax == null ? this.syntax : 
			String.format(wrapper, syntax);

		try
		{
			String wrappedFixed = SyntaxObject.fromSyntax(wrappedSyntax, null).toSyntax();

			// Keeps the text inside the outermost parentheses, minus one character on each side,
			// then removes a two-space indent from each line: "F(\n  A,\n  B\n)" gives "A,\nB".
			String parameterPortion = wrappedFixed.substring(
					wrappedFixed.indexOf('(') + 2, 
					wrappedFixed.lastIndexOf(')') - 1);

			Pattern p = Pattern.compile("^  ", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

			Matcher m = p.matcher(parameterPortion);
			StringBuffer sb=new StringBuffer();

			while(m.find())
				m.appendReplacement(sb, "");
			m.appendTail(sb);

			return sb.toString();
		}
		catch(Exception e)
		{
			// Any failure returns the caller's text unchanged, not the wrapped form.
			return syntax;
		}
	}

	@Override
	public void setSyntax(String syntax)
	{
		// Null clears the wrapped text but leaves unwrappedSyntax, and so getSyntax, unchanged.
		if(syntax == null)
			super.setSyntax("");
		else
		{
			// The parser sees an upper-cased copy, while getSyntax returns the original case.
			String dummyUC = syntax.toUpperCase();

			super.setSyntax(String.format(wrapper, dummyUC));

			this.unwrappedSyntax = syntax;
		}
	}

	@Override
	public int[] getTokenBoundaries(int offset)
	{
		// Translates into wrapped coordinates and back. With DUMMY_OFFSET 4, offset 2 queries
		// position 6, and a boundary at 9 comes back as 5.
		int [] innerRetBounds = super.getTokenBoundaries(offset + DUMMY_OFFSET);
		int [] retBounds = new int[innerRetBounds.length];

		for(int i = 0; i < innerRetBounds.length; i++)
			retBounds[i] = innerRetBounds[i] - DUMMY_OFFSET;

		return retBounds;
	}

	@Override
	public ParseNode getParseNode(int offset, int length)
	{
		return super.getParseNode(offset, length, unwrappedSyntax);
	}

	@Override
	protected void notifyTokenCallback(SyntaxTokenListener listener, 
			String regionID, HCSSyntaxType type, int currentOffset)
	{
		super.notifyTokenCallback(listener, regionID, type, 
				currentOffset - DUMMY_OFFSET);
	}

	@Override
	public boolean parseSyntax(ParseNode root)
	{
		// A null root parses into a throwaway tree, so only the result and the recorded exceptions
		// remain.
		if(root == null)
			root = new ParseNode();

		boolean retVal = super.parseSyntax(root);

		if(retVal)
		{
			/* Shift the node offsets back into the unwrapped syntax */
			for(Enumeration en = root.breadthFirstEnumeration(); en.hasMoreElements(); )
			{
				ParseNode node = (ParseNode) en.nextElement();

				node.setOffset(node.getOffset()- DUMMY_OFFSET); 
				node.setEnd(node.getEnd() - DUMMY_OFFSET);
				node.setReplaceBounds(node.getReplaceOffset() - DUMMY_OFFSET, 
						node.getReplaceEnd() - DUMMY_OFFSET, unwrappedSyntax);
			}
		}

		// Exception offsets are shifted even when parsing fails; node offsets only on success.
		for(Throwable t : getExceptions())
		{
			if(t instanceof ParseException)
				((ParseException)t).setOffset(
						((ParseException)t).getOffset() - DUMMY_OFFSET);
		}
		
		return retVal;
	}

	@Override
	public boolean parseSyntax(String syntax, ParseNode root)
	{
		// The caller's text stands in as unwrappedSyntax during the super call, then the previous
		// value is restored.
		String oldSyntax = unwrappedSyntax;
		unwrappedSyntax = syntax;

		boolean retVal = super.parseSyntax(String.format(wrapper, syntax), root);

		unwrappedSyntax = oldSyntax;

		return retVal;
	}

	@Override
	public String getSyntax()
	{
		return unwrappedSyntax;
	}

	public String getWrapper()
	{
		return wrapper;
	}

	private final String wrapper;
	private final int DUMMY_OFFSET;
	private String unwrappedSyntax;
}
