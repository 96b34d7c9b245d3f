/*
 * Checks an expression string and turns it into a ParseNode tree. One regular expression first
 * splits the string into tokens: each token is reported to a listener with a computed type, and
 * its start and end offsets are recorded. The string is then built into a SyntaxObject, and the
 * visitor walks it to fill the tree, collecting bad names and the hierarchies it references. Caret
 * and selection lookups search that tree in post-order and fall back to the recorded offsets.
 * parseSyntax(ParseNode) overwrites the shared state (syntax, root, boundaries, exceptions,
 * validity), which parseSyntax(String, ParseNode) saves and restores around a trial parse;
 * metadata cache callbacks refresh the schema and notify state listeners.
 */
package oracle.hcs.syntaxbuilder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.MetadataUpdateListener;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntax.SyntaxObject;
import oracle.hcs.syntaxbuilder.test.SyntaxTest;
import oracle.hcs.templates.syntaxparser.ParseException;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxParserStateListener;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;
import oracle.hcs.util.LogFileHandler;

/**
 * Validates a syntax string and builds a ParseNode tree for it.
 * 
 * 1) Tokenizes the syntax string and notifies the listener of each token
 * 2) Constructs syntax objects from the string and visits them to validate
 *    the names against the schema metadata
 */
public class HCSSyntaxParser implements SyntaxParser, MetadataUpdateListener {
	/**
	 * Shared by every formatSyntax call, which resets its properties and clears it first, so it
	 * only holds output from the latest tokenize pass.
	 */
	protected final HCSSyntaxFormatter formatter = new HCSSyntaxFormatter();
	protected final Properties props;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Flat list of offset pairs, start then exclusive end of each token in source order;
	 * getTokenBoundaries reads two entries per step, so the list length must stay even.
	 */
	private LinkedList<Integer> tokenBoundaries = new LinkedList<>();
	/**
	 * Tree from the last successful parse; set to null when a parse fails, which makes
	 * getParseNode return null.
	 */
	private ParseNode root;
	private List<Throwable> currentExceptions = new LinkedList<Throwable>();
	/**
	 * Replaced with a new set at the start of each parseSyntax(ParseNode) and null before the
	 * first one.
	 */
	private Set<AVHierarchy> currentAVHierarchiesReferenced;
	private boolean isValid;
	private SyntaxTest syntaxTest;
	/**
	 * True only when the visitor reported no bad names in the last parse; independent of isValid.
	 */
	private boolean namesValid;
	protected String syntax;
	
	private static final Pattern tokens = Pattern.compile("(/\\*.*?\\*/)|"
																													//block comments
			                         																			+ "(--[^\\n\\r]*(?:(?:\\r?\\n)|\\z))|" 
			                         																			//inline comments
					                                                              + "('(?:[^']|'{2})*')|" 
					                                                              //string constants
                                                                        + "((?:(?:\\w+\\.)|(?:\"[^\"]+\"\\.)){0,3}(?:(?:\\w+)|(?:" + "\"[^\"]+\")))|" 
                                                                        //identifiers
                                                                        + "([()\\[\\]])|" 
                                                                        //parentheses
                                                                        + "([-+/*,=><#]=?)|" 
                                                                        //operators
                                                                        + "(\\r?\\n)" 
                                                                        //new lines
                                                                        , Pattern.MULTILINE  
                                                                        + Pattern.DOTALL 
                                                                        + Pattern.UNICODE_CHARACTER_CLASS);

    // matches integers,floating point, .1,0.1
	private static final Pattern numeric = Pattern.compile("-?\\d*(\\.\\d+)?");
	/**
	 * Group numbers of the tokens pattern; they must follow the order of its alternatives, or
	 * tokenize assigns the wrong types.
	 */
	private static final int BLOCK_COMMENT = 1;
	private static final int LINE_COMMENT = 2;
	private static final int STRING_LITERAL = 3;
	private static final int IDENTIFIER = 4;
	private static final int PAREN = 5;
	private static final int OPERATOR = 6;
	private static final int NEW_LINE = 7;
	/**
	 * Checked with indexOf for single-character tokens only; the repeated '=' has no effect.
	 */
	private static final String operators = "-+/*,=><#=";
	private static final Logger LOG = Logger.getLogger(HCSSyntaxParser.class.getName());;
	
	private HCSSchema schema;
	private String connectionName;
	
	protected HCSSyntaxVisitor visitor;
	
	// used for calculating token types
	private static final HashSet functions = new HashSet();
	
	static{
		functions.add("AVERAGE_RANK");
		functions.add("AVG");
		functions.add("COUNT");
		functions.add("DENSE_RANK");
		functions.add("HIER_ANCESTOR");
		functions.add("HIER_CAPTION");
		functions.add("HIER_CHILD_COUNT");
		functions.add("HIER_DEPTH");
		functions.add("HIER_DESCRIPTION");
		functions.add("HIER_LAG");
		functions.add("HIER_LEAD");
		functions.add("HIER_LEVEL");
		functions.add("HIER_MEMBER_NAME");
		functions.add("HIER_MEMBER_UNIQUE_NAME");
		functions.add("HIER_ORDER");
		functions.add("HIER_PARENT");
		functions.add("HIER_PARENT_LEVEL");
		functions.add("HIER_PARENT_UNIQUE_NAME");
		functions.add("LAG");
		functions.add("LAG_DIFF");
		functions.add("LAG_DIFF_PERCENT");
		functions.add("LEAD");
		functions.add("LEAD_DIFF");
		functions.add("LEAD_DIFF_PERCENT");
		functions.add("MAX");
		functions.add("MIN");
		functions.add("RANK");
		functions.add("ROW_NUMBER");
		functions.add("SHARE_OF");
		functions.add("SUM");
	}
	
	public HCSSyntaxParser(HCSSchema schema, Properties props){
		this(schema, props, new HCSSyntaxVisitor(schema, props));
	}
	
	/**
	 * The visitor is assigned before setSchema so that the schema is passed on to it.
	 */
	protected HCSSyntaxParser(HCSSchema schema, Properties props, HCSSyntaxVisitor visitor){
		super();
		this.visitor = visitor;
		setSchema(schema);
		this.schema = schema;
		this.props = props;
	}

	private String getAV(){
		return this.props.getProperty("CUBE");
	}
	
	/**
	 * Registers for metadata updates on the schema's name, so schema must not be null here.
	 */
	public HCSSyntaxParser(String connectionName, HCSSchema schema, Properties props){
		this(schema,props);
		this.connectionName = connectionName;
		HCSMetadataCache.addUpdateListener(connectionName, schema.getName(), this);
	}
	
	/**
	 * Starts without a schema; one arrives later through metadataUpdated.
	 */
	public HCSSyntaxParser(String connectionName, String schemaName, Properties props){
		this(null, props);
		this.connectionName = connectionName;
		HCSMetadataCache.addUpdateListener(connectionName, schemaName, this);
	}
	
	@Override
	public boolean isValid() {
		return isValid;
	}

	@Override
	public int[] getTokenBoundaries(int aCaretPos) {
		ParseNode node = getParseNode(aCaretPos, aCaretPos);
		if(node != null) {
			int[] ret = new int[] {node.getOffset(), node.getReplaceEnd(), node.getEnd()}; 
			return ret;
		}
		if (!tokenBoundaries.isEmpty()) {
			int offset1 = 0;
			int offset2 = 0;
			Iterator<Integer> tokenBoundIter = tokenBoundaries.iterator();
			while (tokenBoundIter.hasNext()) {
				offset1 = tokenBoundIter.next();
				offset2 = tokenBoundIter.next();
				if (aCaretPos >= offset1 && aCaretPos <= offset2) {
					if(offset2 - offset1 > 1) {
						return new int[] {offset1,offset2,offset2};
					}
				}
			}
		}
		return new int[] {};	
	}

	@Override
	public ParseNode getParseNode(int begin, int end) {
		return getParseNode(begin, end, this.syntax);
	}

	/**
	 * With an empty range it finds the node under the caret; otherwise it needs a node whose
	 * replace span equals the range after trimming whitespace.
	 */
	protected ParseNode getParseNode(int begin, int end, String syntax) {
		if(this.root != null){
			if(begin == end){
				// Post-order visits children before parents, so the first node whose span holds
				// the caret is the deepest one.
				Enumeration parseNodeEnum = root.postorderEnumeration();
				ParseNode node;
				while (parseNodeEnum.hasMoreElements()) {
					node = (ParseNode)parseNodeEnum.nextElement();
					if (begin >= node.getOffset()) {
						if (begin <= node.getReplaceEnd()) {
							// A measure sitting directly inside a QDR resolves to the QDR, so the
							// whole qualified reference is selected.
							if(HCSSyntaxType.valueFrom(node.getType()) == HCSSyntaxType.MEASURE){
								ParseNode parentNode = (ParseNode)node.getParent();
								if(HCSSyntaxType.valueFrom(parentNode.getType()) == HCSSyntaxType.QDR){
									node = parentNode;
								}
							}
							return node;
						}
					}
				}	
			} else {
				Enumeration parseNodeEnum = root.postorderEnumeration();
				// Whitespace is trimmed from both ends of the range. For example, for " SUM(x) "
				// the range 0..8 becomes 1..7.
				while(begin >= 0 &&
						begin < syntax.length() && 
						Character.isWhitespace(syntax.charAt(begin))
						&& begin < end) {
					begin++;
				}
				while(end - 1>=0 &&
						end -1 < syntax.length() &&
						Character.isWhitespace(syntax.charAt(end -1))
						&& end > begin) {
					end--;
				}
				// Only an exact match of the replace offset and replace end counts; overlapping
				// nodes are ignored.
				while (parseNodeEnum.hasMoreElements()) {
					ParseNode node = (ParseNode)parseNodeEnum.nextElement();
					if (begin == node.getReplaceOffset()) {
						if (end == node.getReplaceEnd()) {
							return node;
						}
					}
				}	
			}
		}
		return null;
	}
	
	@Override
	public void addReservedWord(String word) {
		if (this.visitor != null) {
			this.visitor.addReservedWord(word);
		}
	}
	
	@Override
	public boolean parseSyntax(String aSyntax, ParseNode tree) {
		String priorSyntax = this.syntax;
		boolean wasValid = this.isValid;
		LinkedList boundaries = this.tokenBoundaries;
		this.syntax = aSyntax;
		List errors = this.currentExceptions;
		// A fresh list is needed because parseSyntax(ParseNode) clears the current list, which
		// would wipe the saved errors.
		currentExceptions = new LinkedList<Throwable>();
		ParseNode oldRoot = this.root;
		boolean ret = parseSyntax(tree);
		// Non-ParseException failures are logged at WARNING, with the whole exception list passed
		// as the log parameter.
		for (Throwable e : this.currentExceptions) {
			if (!(e instanceof ParseException)) {
				LOG.log(Level.WARNING, e.getMessage(), this.currentExceptions);
			}
		}
		this.syntax = priorSyntax;
		this.currentExceptions = errors;
		this.isValid = wasValid;
		this.tokenBoundaries = boundaries;
		this.root = oldRoot;
		return ret;	
	}

	@Override
	public boolean parseSyntax(ParseNode tree) {
		this.currentExceptions.clear();
		currentAVHierarchiesReferenced = new HashSet<AVHierarchy>();
		boolean syntaxOK = true;
		this.namesValid = true;
		this.isValid = false;
		SyntaxObject metricsSyntaxObject = null;
		SyntaxObject measuresSyntaxObject = null;

		// A null tree is replaced so that root is never null during the parse.
		if (tree == null) {
			tree = new ParseNode();
		}
		this.root = tree;		
		try {
			if (this.visitor != null) {
				this.visitor.setSyntax(this.syntax);
			}
			//tokenize to notify the visitor of each token and record the token boundaries
			LinkedList<Integer> comment = new LinkedList<Integer>();
			// Tokenizing runs before the empty check, so listeners get tokens and the boundaries
			// are refreshed even when the text is blank. For null syntax, tokenize hands back the
			// empty list passed in.
			this.tokenBoundaries = tokenize(this.syntax, this.visitor, comment);
			if (this.syntax == null || this.syntax.trim().length() == 0) {
				//this is not an error
				this.isValid = true;
				return true;
			} 
			if (this.visitor != null) {
				// Without a visitor no syntax object is built, so the parse is reported as
				// invalid.
				metricsSyntaxObject = SyntaxObject.fromSyntax(this.syntax, null, null);
			} 

			if (measuresSyntaxObject == null && metricsSyntaxObject == null) {
				syntaxOK = false;
			} else {
				tree.removeAllChildren();
				if(this.visitor != null) {	
					// The visitor fills the tree. Bad names are added to the exceptions but do not
					// clear syntaxOK, so isValid can be true while namesValid is false.
					metricsSyntaxObject.visit(this.visitor, tree);
					namesValid = this.visitor.getBadNames().size() == 0;
					this.currentExceptions.addAll(this.visitor.getBadNames());
					this.currentAVHierarchiesReferenced.addAll(this.visitor.getAVHierarchiesInExpression());
				}
			}
		} catch (Throwable e) {								 
			this.currentExceptions.add(e);
			syntaxOK = false;
		}
		if(!syntaxOK) {
			this.root = null;
			if (tree != null) {
				tree.removeAllChildren();
			}
		}
		this.isValid = syntaxOK;
		return isValid;
	}	
	
	@Override
	public boolean isObjectNamesValid(){
		return namesValid;
	}
	
	
	@Override
	public String formatSyntax(String source){
		if (source == null) {
			source = this.syntax;
		}
		formatter.setProps(props);
		formatter.clear();
		this.visitor.setSyntax(source);
		tokenize(source, this.formatter, null);
		String dest = formatter.getFormattedSyntax();
		String dest2 = source;
		try {
			dest2 = dest;
			SyntaxObject so = SyntaxObject.fromSyntax(source, null, null);
			dest2 = source;
			SyntaxObject so2 = SyntaxObject.fromSyntax(dest, null, null);
			if (so.toSyntax().equals(so2.toSyntax())) {
				dest2 = dest;
			}
		} catch (Throwable e) {
			LOG.log(Level.WARNING, e.getMessage(), e);
		}
		if (!dest2.equals(source)) {
			dest2 = formatSyntax(dest2);
		}
		return dest2;
	}
	
	@Override
	public void tokenize(SyntaxTokenListener listener) {
		// Uses a throwaway offsets list, so this.tokenBoundaries is not updated.
		tokenize(this.syntax, listener, new LinkedList<Integer>());
	}

	
	@Override
	public void setSyntax(String aSyntax) {
		// Null is stored as an empty string, which parseSyntax treats as valid.
		if (aSyntax == null) {
			this.syntax = "";
		} else {
			this.syntax = aSyntax;
		}
		if (this.visitor != null) {
			this.visitor.setSyntax(this.syntax);
		}
	}


	@Override
	public String getSyntax() {
		return this.syntax;
	}
	
	

	
	@Override
	public List<Throwable> getExceptions(){
		return this.currentExceptions;
	}
	
	
	
	public Set<AVHierarchy> getAVHierarchiesReferenced() {
		return this.currentAVHierarchiesReferenced;
	}
	
	@Override
	public void addSyntaxParserStateListener(SyntaxParserStateListener listener){
		listeners.add(SyntaxParserStateListener.class, listener);
	}
	
	@Override
	public void removeSyntaxParserStateListener(SyntaxParserStateListener listener){
		listeners.remove(SyntaxParserStateListener.class, listener);
	}
	
	public void setSchema(HCSSchema schema){
		this.schema = schema;
		if(this.visitor != null){
			visitor.setSchema(schema);
		}
	}
	
	/**
	 * Reads the schema back from the visitor, so without a visitor this is null even after
	 * setSchema.
	 */
	public HCSSchema getSchema(){
		HCSSchema schema = null;
		if(this.visitor != null){
			schema = visitor.getSchema();
		} 
		return schema;
	}
	
	private boolean isNumeric(String token){
		Matcher m = numeric.matcher(token);
		return m.matches();
	}
	
	/**
	 * figures out the syntax type, expects token to be completely tokenized
	 */
	private HCSSyntaxType getTokenType(String token){
		HCSSyntaxType type = HCSSyntaxType.DEFAULT;
		if(token.length() == 1){
			type = getTokenType(token.charAt(0));
			return type;
		}
		if(isNumeric(token)){
			type = HCSSyntaxType.NUMBER;
			return type;
		}
		if (HCSSyntaxParser.functions.contains(token)) {
			type = HCSSyntaxType.FUNCTION;
			return type;
		}
		type = null;
		if (this.visitor != null) {
			type = this.visitor.calculateType(token);
		}
		if (type == HCSSyntaxType.BAD_NAME) {
			type = HCSSyntaxType.DEFAULT;
		}
		return type;
	}
	
	private HCSSyntaxType getTokenType(char token){
	 
		HCSSyntaxType type = HCSSyntaxType.DEFAULT;
		
		if(operators.indexOf(token) != -1){
			type = HCSSyntaxType.OPERATOR;
		} else if(token == ')' ||
				  token == '('){
			type = HCSSyntaxType.PAREN;
		} else if(Character.isWhitespace(token)){
			type = HCSSyntaxType.WHITESPACE;
		} else if (Character.isDigit(token)){
			type = HCSSyntaxType.NUMBER;
		}
		return type;
	}
	
	/**
	 * Tokenizes the syntax string.
	 */
	protected LinkedList<Integer> tokenize(String source, SyntaxTokenListener listener, LinkedList<Integer> tokenOffsets) {
		HCSSyntaxType tokenType;
		if (source == null) {
			return tokenOffsets;
		}
		Matcher matcher = HCSSyntaxParser.tokens.matcher(source);
		while (matcher.find()) {
			for (int i = 1, count = matcher.groupCount() + 1; i < count; i++) {
				if (matcher.group(i) != null) {
					tokenType = HCSSyntaxType.DEFAULT;
					String token = matcher.group(i);
					switch(i) {
						case BLOCK_COMMENT :
							tokenType = HCSSyntaxType.BLOCK_COMMENT;
							break;
						case LINE_COMMENT :
							tokenType = HCSSyntaxType.LINE_COMMENT;
							break;
						case STRING_LITERAL:
							tokenType = HCSSyntaxType.STRING;
							break;
						case IDENTIFIER:
							// Only identifiers need classifying; this group also catches numbers
							// such as "1.5", which getTokenType reports as NUMBER.
							tokenType = getTokenType(token);
							break;
						case PAREN:
							tokenType = HCSSyntaxType.PAREN;
							break;
						case OPERATOR:
							tokenType = HCSSyntaxType.OPERATOR;
							break;
						case NEW_LINE:
							tokenType = HCSSyntaxType.NEWLINE;
							break;
						default:
							break;
					}
					// Each group covers its whole alternative, so the group start equals the match
					// start.
					int startOffset = matcher.start(i);
					if (tokenOffsets != null) {
						tokenOffsets.add(startOffset);
						tokenOffsets.add(startOffset + token.length());
					}
					if (listener != null) {
						notifyTokenCallback(listener, token, tokenType, startOffset);  
					}
				}
			}
		}
		return tokenOffsets;
	}
	
	/**
	 * The type is passed as its string value, for example NUMBER as "number"; subclasses can
	 * override this hook.
	 */
	protected void notifyTokenCallback(SyntaxTokenListener listener, String token, HCSSyntaxType type, int startOffset) {
		listener.processToken(token, type.toString(), startOffset);
	}
	
	public void setSyntaxTest(SyntaxTest test) {
		this.syntaxTest = test;
	}
	
	private void printTokens(String syntax) {
		Matcher matcher = tokens.matcher(syntax);
		while (matcher.find()){ 
			System.out.println(matcher.group());
		}
	}
	
	/**
	 * Self-check of the tokens pattern, logging at FINE through a LogFileHandler. It first checks
	 * that each single token matches as a whole, then compares each expression's matches, in
	 * order, against the expected token list.
	 */
	public static void main(String[] args) throws IOException {
		String path = System.getProperty("user.home");
		String outfile = "tokenization.out";
		if (path != null ) {
			outfile = path + "/" + outfile;
		}
		Handler handler = new LogFileHandler();
		LOG.addHandler(handler);
		LOG.setLevel(Level.ALL);
		//simple tests for recognizing a complete token
		String[] unitTests = new String[] { "/*block comment*/",
				"--line comment\n",
				"'string literal'",
				"\"schema\".analytic_view.\"measure\"",
				"(",
				"+",
				"\r\n"};
		//simple Matcher against a test
		HCSSyntaxParser sp = new HCSSyntaxParser(null, new Properties());
		for (String nextTest : unitTests) {
			if (HCSSyntaxParser.tokens.matcher(nextTest).matches()) {
				LOG.fine(String.format("Test %s matched%n",nextTest));
			} else {
				LOG.fine(String.format("WARNING! Test %s didn't match%n", nextTest));
			}
		}
		LOG.fine("\n\n\n");
		String[][] fullExpressions = new String[][] { 
				{ "SHARE(SALES_CUBE.SALES OF TIME.CALENDAR TOP)", "SHARE", "(",
						"SALES_CUBE.SALES", "OF", "TIME.CALENDAR", "TOP", ")" },
				{
						"--percent different from prior period\r\nLAG_VARIANCE_PERCENT(SALES_CUBE.SALES,1)" +
								" /*654*/OVER HIERARCHY \n(TIME.CALENDAR)",
						"--percent different from prior period\r\n",
						"LAG_VARIANCE_PERCENT", "(", "SALES_CUBE.SALES", ",",
						"1", ")", "/*654*/", "OVER", "HIERARCHY", "\n", "(",
						"TIME.CALENDAR", ")" },
				{
						"LAG_VARIANCE(\nSUM(SALES_CUBE.SALES) OVER HIERARCHY" +
								" \n(TIME.CALENDAR  \nBETWEEN UNBOUNDED " +
								"/*oddly placed block comment*/" +
								" PRECEDING AND CURRENT MEMBER \nWITHIN " +
								"ANCESTOR AT DIMENSION LEVEL " +
								"--oddly placed inline comment\n " +
								"TIME.ALL_YEARS)+1,1) OVER HIERARCHY ",
						"LAG_VARIANCE", "(", "\n", "SUM", "(",
						"SALES_CUBE.SALES", ")", "OVER", "HIERARCHY", "\n",
						"(", "TIME.CALENDAR", "\n", "BETWEEN", "UNBOUNDED",
						"/*oddly placed block comment*/", "PRECEDING", "AND",
						"CURRENT", "MEMBER", "\n", "WITHIN", "ANCESTOR", "AT",
						"DIMENSION", "LEVEL", "--oddly placed inline comment\n",
						"TIME.ALL_YEARS", ")", "+", "1",  ",", "1", ")", "OVER",
						"HIERARCHY" },
				{
						"1 + /*comment*/ 2 + 3 /*second comment*/ + 4",
						"1",
						"+",
						"/*comment*/",
						"2",
						"+",
						"3",
						"/*second comment*/",
						"+",
						"4" } };

		for (String[] nextTest : fullExpressions) {
			Matcher m = HCSSyntaxParser.tokens.matcher(nextTest[0]);
			LOG.fine(String.format("Test %s has the following tokens:%n", 
					nextTest[0]));
			// walk through the expected tokens, comparing with each group
			// found by the matcher
			boolean sequenceOK = true;
			// Index into the expected tokens; it starts at 1 because element 0 is the input
			// expression.
			int touche = 1;
			boolean found = m.find();

			// Stops at the first mismatch without advancing, so m still holds the offending match
			// for the warning below.
			while (sequenceOK && found) {
				LOG.fine(m.group());
				LOG.fine(", ");
				if (touche < nextTest.length) {
					
					sequenceOK = nextTest[touche].equals(m.group());
				} else {
					//ran out of expected tokens before the matcher ran out of results
					sequenceOK = false;
				}
				if (sequenceOK) {
					touche++;
					found = m.find();
				}
			}
			LOG.fine("\n");
			// Reports, in order, success, a wrong token, an extra token the matcher found, or an
			// expected token that was never found.
			if (sequenceOK) {
				LOG.fine("The tokens were as expected\n");
			} else if (touche < nextTest.length && found) {
				LOG.fine(String.format(
						"WARNING! Token %s should have been %s.%n", m.group(),
						nextTest[touche]));
			} else if (found) {
				//was able to tokenize more from the expression, but not expected to
				LOG.fine(String.format(
						"WARNING! Token %s should NOT have been found.%n",
						m.group()));
			} else if (touche < nextTest.length) {
				LOG.fine(String.format(
						"WARNING! Token %s should have been found.%n",
						nextTest[touche]));
			}
			LOG.fine("\n");
		}
		handler.close();
	}

	@Override
	public void metadataUpdated(HCSSchema schema){
		setSchema(schema);
		fireStateChange(true);
	}

	@Override
	public void metadataCleared() {
		// Listeners are told false; the schema is left in place.
		fireStateChange(false);
	}

	/**
	 * EventListenerList keeps class/listener pairs in one flat array, hence the step of two from
	 * the end; the most recently added listener is notified first.
	 */
	private void fireStateChange(boolean state){
		// Guaranteed to return a non-null array
		Object[] listenerList = listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listenerList.length-2; i >= 0; i-=2) {
			if (listenerList[i] == SyntaxParserStateListener.class) {
				((SyntaxParserStateListener)listenerList[i+1]).stateChanged(state);
			}
		}
	}
	
}
