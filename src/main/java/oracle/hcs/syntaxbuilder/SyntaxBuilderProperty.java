/*
 * Names the string keys read from the Properties object that configures SyntaxBuilderPanel and its
 * plugins, such as visibility flags, divider positions and the starting syntax. ENCODING and the
 * STYLE_ constants hold values, a charset name and style identifiers, rather than property keys.
 */
package oracle.hcs.syntaxbuilder;

public class SyntaxBuilderProperty
{
	public static final String ANALYTIC_VIEW = "CUBE";
	public static final String DIMENSION = "DIMENSION";
	public static final String AW = "AW";
	public static final String SCHEMA = "SCHEMA";
	public static final String SKIP_AV_VIEW_COLUMNS = "SKIP_CUBE_VIEW_COLUMNS";
	public static final String CONNECTION_NAME = "CONNECTION_NAME";
	public static final String SYNTAX = "SYNTAX";
	public static final String CONTEXT = "CONTEXT";
	public static final String IS_TIME_AV = "IS_TIME_CUBE";
	/**
	 * The VISIBLE_ flags default to true in the panel when they are absent.
	 */
	public static final String VISIBLE_SYNTAXSPEC = "VISIBLE_SYNTAXSPEC";
	public static final String VISIBLE_SYNTAXDETAIL = "VISIBLE_SYNTAXDETAIL";
	public static final String VISIBLE_DOCS = "VISIBLE_DOCS";
	public static final String LEFT_DIVIDER_POSITION = "LEFT_DIVIDER_POSITION";
	public static final String RIGHT_DIVIDER_POSITION = "RIGHT_DIVIDER_POSITION";
	public static final String ONETOUCH_EXPANDABLE = "ONETOUCH_EXPANDABLE";
	public static final String CENTER_DIVIDER_POSITION = "CENTER_DIVIDER_POSITION";
	public static final String SHOW_LEAVES = "SHOW_LEAVES";
	public static final String ENCODING = "UTF-8";
	public static final String STYLE_SQUIGGLY = "hcssyntaxbuilder.squiggly";
	public static final String STYLE_INNER_SELECTION = "hcssyntaxbuilder.inner_selection";
	/**
	 * Package-private, so only classes in this package can use the constant; a missing value is
	 * read as false, which selects the embedded layout.
	 */
	static final String POPUPPANEL = "POPUPPANEL";
	public static final String ONECLICK_TEMPLATE_DISPLAY = "ONECLICK_TEMPLATE_DISPLAY";
}
