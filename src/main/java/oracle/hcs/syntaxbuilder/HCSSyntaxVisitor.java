package oracle.hcs.syntaxbuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntax.AggregateOverClause;
import oracle.hcs.syntax.AggregateOverMembersClause;
import oracle.hcs.syntax.AggregationCase;
import oracle.hcs.syntax.AggregationCommand;
import oracle.hcs.syntax.AggregationFunctionExpression;
import oracle.hcs.syntax.BinaryOperatorCondition;
import oracle.hcs.syntax.BinaryOperatorExpression;
import oracle.hcs.syntax.CaseExpression;
import oracle.hcs.syntax.ColumnExpression;
import oracle.hcs.syntax.Condition;
import oracle.hcs.syntax.ConsistentSolveCommand;
import oracle.hcs.syntax.ConsistentSolveSpecification;
import oracle.hcs.syntax.DimensionArgument;
import oracle.hcs.syntax.FunctionArgument;
import oracle.hcs.syntax.HierarchyQualifier;
import oracle.hcs.syntax.HierarchyQualifierArgument;
import oracle.hcs.syntax.IsCondition;
import oracle.hcs.syntax.KeywordArgument;
import oracle.hcs.syntax.ListComparisonCondition;
import oracle.hcs.syntax.LiteralExpression;
import oracle.hcs.syntax.NullExpression;
import oracle.hcs.syntax.NumberExpression;
import oracle.hcs.syntax.OLAPFunctionExpression;
import oracle.hcs.syntax.QDRExpression;
import oracle.hcs.syntax.Qualifier;
import oracle.hcs.syntax.QualifyExpression;
import oracle.hcs.syntax.RowFunctionExpression;
import oracle.hcs.syntax.SQLDataType;
import oracle.hcs.syntax.SearchedCase;
import oracle.hcs.syntax.SearchedCaseExpression;
import oracle.hcs.syntax.SimpleCase;
import oracle.hcs.syntax.SimpleCaseExpression;
import oracle.hcs.syntax.SolveStepCommand;
import oracle.hcs.syntax.StringExpression;
import oracle.hcs.syntax.SymmetricCondition;
import oracle.hcs.syntax.SymmetricConditionElement;
import oracle.hcs.syntax.SyntaxObject;
import oracle.hcs.syntax.SyntaxObjectVisitor;
import oracle.hcs.syntax.TypedExpression;
import oracle.hcs.syntax.ValueComparisonCondition;
import oracle.hcs.templates.syntaxparser.ParseException;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;
import oracle.hcs.util.NameProvider;
import oracle.javatools.db.AbstractDBObject;

/**
 * HCSSyntaxVisitor builds a ParseNode tree for HCS expression and condition
 * syntax. It visits the syntax objects and matches them, in order, against the
 * tokens reported through processToken. Names are typed against the schema
 * and the analytic view.
 */
public class HCSSyntaxVisitor extends SyntaxObjectVisitor implements SyntaxTokenListener {

	private static final Logger LOG = Logger.getLogger(HCSSyntaxVisitor.class.getName());

	private static final String RESERVED_WORD_ELSE = "ELSE";
	private static final String RESERVED_WORD_WHEN = "WHEN";
	private static final String RESERVED_WORD_THEN = "THEN";
	private static final String RESERVED_WORD_CASE = "CASE";
	private static final String RESERVED_WORD_NULL = "NULL";
	private static final String RESERVED_WORD_LEVELS = "LEVELS";
	private static final String RESERVED_WORD_WHERE = "WHERE";
	private static final String RESERVED_WORD_NOT = "NOT";
	private static final String RESERVED_WORD_NOT_IN = RESERVED_WORD_NOT + " "
			+ "IN";
	private static final String RESERVED_WORD_IN = "IN";
	private static final String RESERVED_WORD_IS = "IS";
	private static final String RESERVED_WORD_IS_NOT = RESERVED_WORD_IS + " "
			+ "NOT";
	private static final String RESERVED_WORD_ALL = "ALL";
	private static final String RESERVED_WORD_DIVISION = "DIVISION";
	private static final String RESERVED_WORD_NULLS = "NULLS";
	private static final String RESERVED_WORD_ALLOW = "ALLOW";
	private static final String RESERVED_WORD_DISALLOW = "DISALLOW";
	private static final String RESERVED_WORD_BY = "BY";
	private static final String RESERVED_WORD_ZERO = "ZERO";
	private static final String RESERVED_WORD_CONSIDER = "CONSIDER";
	private static final String RESERVED_WORD_IGNORE = "IGNORE";
	private static final String RESERVED_WORD_OVERFLOW = "OVERFLOW";
	private static final String RESERVED_WORD_NO = "NO";
	private static final String RESERVED_WORD_OVER = "OVER";
	private static final String RESERVED_WORD_COUNT = "COUNT";
	private static final String RESERVED_WORD_MAINTAIN = "MAINTAIN";
	private static final String RESERVED_WORD_AGGREGATE = "AGGREGATE";
    private static final String RESERVED_WORD_HIERARCHIES = "HIERARCHIES";
    
    private static final String FUNCTION_NAME_AVG = "AVG";
    private static final String FUNCTION_NAME_MIN = "MIN";
    private static final String FUNCTION_NAME_MAX = "MAX";
    private static final String FUNCTION_NAME_SUM = "SUM";    
    private static final String FUNCTION_NAME_RANK = "RANK";
    private static final String FUNCTION_NAME_DENSE_RANK = "DENSE_RANK";
    private static final String FUNCTION_NAME_AVERAGE_RANK = "AVERAGE_RANK";
	
	/*    
	 * Token reported through processToken; ordered by offset so that
	 * findOffset can binary search the token list
	 */
	private static class Token implements Comparable<Token> {
		final String token;
		final int offset;
		final HCSSyntaxType type;

		Token(String token, int offset, HCSSyntaxType type) {
			this.token = token;
			this.offset = offset;
			this.type = type;
		}

		/**
		 * Orders by offset only, so two tokens at the same offset compare equal and their text and
		 * type never take part.
		 */
		public int compareTo(Token templateToken) {
			if (templateToken.offset > this.offset) {
				return -1;
			} else if (templateToken.offset < this.offset) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Set the syntax we are going to work on and reset the state.
	 * @param str
	 */
	public void setSyntax( String str) {
		// init runs before the string is stored and replaces the token list, so tokens must be
		// reported through processToken after setSyntax, not before. The errors list is cleared in
		// place, so a list returned earlier by getBadNames is emptied too, while a hierarchy set
		// returned earlier keeps its contents.
		this.init();
		this.syntax = str;
	}
	
	private void init() {
		this.offset = 0;
		this.badNames.clear();
		this.avHierarchiesFound = new HashSet<AVHierarchy>();
		this.tokenList = new LinkedList<Token>();		
	}

	/**
	 * Binary search the sorted token list for the token at the given offset
	 * @param tokenList
	 * @param key
	 */
	private int findOffset(List<Token> tokenList, int key) {
		// The probe token has no text or type, which works only because compareTo reads the offset
		// alone. The result is the index of a token starting exactly at key, or -(insertion point)
		// - 1 when none starts there.
		return Collections.binarySearch(tokenList, new Token(null, key, null));
	}
	
	/**
	 * Sets the replace bounds of the parse node and extends them over
	 * unmatched grouping characters
	 * @param parseNode
	 * @param start
	 * @param end
	 * @return
	 */
	private ParseNode fixBounds(ParseNode parseNode, int start, int end) {
		// The bounds are set first because extendOnGroupingChars reads them back as its starting
		// range.
		parseNode.setReplaceBounds(start,end, this.syntax);
		return extendOnParenthesis(parseNode);
	}

	/**
	 * the syntax we are working with
	 */
	private String syntax;

	/**
	 * where we are in the syntax
	 */
	private int offset;

	/**
	 * A set containing reserved words for the given context
	 */
	private final HashSet reserved = new HashSet();

	/**
	 * our context of what schema we are working on
	 */
	private HCSSchema schema;

	/**
	 * errors for names that could not be resolved
	 */
	private List<Throwable> badNames = new LinkedList<Throwable>();

	/**
	 * AV hierarchies found in the expression
	 */
	private Set<AVHierarchy> avHierarchiesFound;

	/**
	 * Tokens reported through processToken, in offset order, without comments,
	 * newlines and whitespace
	 */
	private List<Token> tokenList = new ArrayList<Token>();

	  
    /**
     * Holds the AV name under the CUBE key.
     */
    private Properties props;

    public HCSSyntaxVisitor(HCSSchema schema, Properties props) 
    {
      this.schema = schema;
      this.props = props;  
      this.init();
    }


    /**
     * Get the AV name.
     */
    public String getAV()
    {
      // Returns null when no CUBE property is set; props must not be null.
      return this.props.getProperty("CUBE");
    }

	/**
	 * return any syntax errors we found in the parse visitor portion
	 * @return
	 */
	public List<Throwable> getBadNames() {
		return this.badNames;
	}

	/**
	 * get any hierarchies that we had in the expression
	 * @return
	 */
	public Set<AVHierarchy> getAVHierarchiesInExpression() {
		return this.avHierarchiesFound;
	}
	
	/**
	 * Set the schema this object will use for type calculation on ID's
	 * 
	 * @param scheme
	 * @see calculateType
	 */
	public void setSchema(HCSSchema scheme) {
		this.schema = scheme;
	}

	/**
	 * get the current HCSSchema which we use in naming conversion away from ID's
	 * @return
	 */
	public HCSSchema getSchema() {
		return schema;
	}

	/**
	 * Add a word to this object's reserved words
	 * 
	 * @param word
	 */
	public void addReservedWord(String word) {
		// Matched case-sensitively in calculateType, and only after every schema lookup has
		// failed.
		this.reserved.add(word);
	}

	
	/**
	 * Calculate the type for a string element
	 * 
	 * @param k
	 * @return
	 */
	HCSSyntaxType calculateType(String k) {
		// Three fixed spellings are typed before any lookup, ignoring case; everything else needs
		// a schema to resolve. A lookup that finds an AV hierarchy adds it to the expression's
		// hierarchy set, so this is not a pure query.
		if (k.equalsIgnoreCase(HCSSyntaxType.MEASURE.toString())) {
			return HCSSyntaxType.MEASURE;
		} else if (k.equalsIgnoreCase("dimension.hierarchy")) {
			return HCSSyntaxType.HIERARCHY;
		} else if (k.equalsIgnoreCase("dimension.level")) {
			return HCSSyntaxType.LEVEL;
		} else {
			if (this.schema != null) {
				IdentifierElement elm = new IdentifierElement(k);
				// The name's parts come from the quoted form, while dotIndex and the lookups below
				// use the text with double quotes removed.
				k = k.replaceAll("\"", "");
				String original = k;
				String useValue = original;
				AbstractDBObject ao = null;
				int offsetForNextElement = 0;
				int dotIndex = original.indexOf('.');
				boolean fullyQualified = false;
				// A first part equal to the schema name, in any case, marks the name as fully
				// qualified, and only the text after the first dot is looked up: MYSCHEMA.SALES_AV
				// looks up SALES_AV.
				if (elm.getCount() > 0 && elm.get(0).equalsIgnoreCase(this.schema.getName())) {
					useValue = original.substring(dotIndex + 1);
					fullyQualified = true;
				}

				// Resolution order is analytic view by name, hierarchy or attribute through a
				// dimension alias, hierarchy by the whole name, base measure, level, then the word
				// ALL. The first hit wins, so a name valid in several categories gets the earliest
				// type.
				ao = this.schema.findAV(useValue);
				String cube =  this.getAV();
				
				AnalyticView av = this.schema.findAV(cube);
				
				// if not an AV we have other candidates
				if (ao == null) {
					offsetForNextElement = 0;
					// Only a three-part name with a schema prefix skips a part to find the alias.
					// For TIME.CALENDAR the alias is TIME, and CALENDAR is tried as a hierarchy
					// alias, then as an attribute.
					if ( elm.getCount()==3 && fullyQualified) {
						offsetForNextElement = 1;
					}
					String possibleAlias = elm.get(offsetForNextElement);
					AVDimensionality dim = null;
					if (av != null) {
						dim = av.findDimensionalityForAlias(possibleAlias);
					}
					if (dim != null) {
						AttributeDimension dimension = dim.getDimension();
						if ( dimension != null ) {
							if (elm.getCount() > offsetForNextElement+1) {
								String possibleHierarchy = elm.get(offsetForNextElement + 1);
								ao = dim.findHierarchyByAlias(possibleHierarchy);
								// otherwise try an attribute of the dimension
								if (ao == null) {
									ao = dimension.findAttribute(possibleHierarchy);
								}
							}
						}
					}
					
					if (av != null && ao == null) {
						// check if hierarchy
						ao = this.findHierarchyObject(av, original);
						// if not a hierarchy check if its a measure
						if (ao == null) {
							// A dotted name is looked up by its part after the alias, so S.AMOUNT
							// looks for AMOUNT.
							if (dotIndex > 0) {
								String measureWithAlias = elm.get(offsetForNextElement+1);
								ao = av.findBaseMeasure(measureWithAlias);
							} else {
								ao = av.findBaseMeasure(original);
							}
							if (ao == null) {
								ao = this.findLevelObject(av, original);
							}
						}
					}
					
					if (ao == null) {
						// ALL is typed as a level only when nothing else matched.
						if (k.equalsIgnoreCase(RESERVED_WORD_ALL)) {
							return HCSSyntaxType.LEVEL;
						}
					}
				}
				if (ao != null) {
					if (ao instanceof AVBaseMeasure) {
						return HCSSyntaxType.MEASURE;
					} else if (ao instanceof AttributeDimension) {
						return HCSSyntaxType.DIMENSION;
					} else if (ao instanceof DimensionLevel) {
						return HCSSyntaxType.LEVEL;
					} else if (ao instanceof Hierarchy) {
						return HCSSyntaxType.HIERARCHY;
					} else if (ao instanceof AVHierarchy) {
						this.addAVHierarchy((AVHierarchy) ao);
						return HCSSyntaxType.HIERARCHY;
					} else if (ao instanceof DimensionAttribute) {
						return HCSSyntaxType.ATTRIBUTE;
					} else if (ao instanceof AnalyticView) {
						return HCSSyntaxType.ANALYTIC_VIEW;
					}
				}
			}
		}
		// Reserved words match case-sensitively, unlike the lookups above, and only after every
		// lookup failed. With a schema, k has lost its double quotes by now; without one it is
		// unchanged.
		if (this.reserved.contains(k)) {
			return HCSSyntaxType.RESERVED;
		}
		// BAD_NAME makes processLiteral record an invalid-name error for the literal.
		return HCSSyntaxType.BAD_NAME;
	}
	
	private void addAVHierarchy(AVHierarchy avHier) {
		// The set is normally created by init; this covers the case where it is still null.
		if (this.avHierarchiesFound == null) {
			this.avHierarchiesFound = new HashSet<AVHierarchy>();
		}
		this.avHierarchiesFound.add(avHier);
	}

	/**
	 * Returns the match from the first dimensionality in getDimensions order; later ones with the
	 * same alias are never reached.
	 */
	private AbstractDBObject findHierarchyObject(AnalyticView view, String key) {
		AVDimensionality[] dims= view.getDimensions();
		for ( int i = 0; i < dims.length; i++) {
			AVHierarchy avHier = dims[i].findHierarchyByAlias(key);
			if (avHier!= null) return avHier;
		}	
		return null;
	}

	/**
	 * Dimensionalities without a dimension are skipped; the first level match wins.
	 */
	private AbstractDBObject findLevelObject(AnalyticView view, String key) {
		AVDimensionality[] dims= view.getDimensions();
		for ( int i = 0; i < dims.length; i++) {
			AttributeDimension dim = dims[i].getDimension();
			if ( dim != null ) {
				DimensionLevel level = dim.findLevel(key);
				if ( level != null ) return level;
			}
		}	
		return null;
	}



	/**
	 * Process actual token. 
	 *
	 * @param lit
	 *            literal that we are going to output as the model that is used
	 *            to produce the syntax. ie. subclasses of Expression classes in
	 *            uix and producer templates
	 * @param tree
	 *            the parent node that we add our leaf to
	 * @return ParseNode with the literal and token text
	 */

	protected ParseNode processLiteral(String lit, Object tree) {
		return processLiteral(lit, this.calculateType(lit), tree, false);
	}

	/**
	 * Process actual token.
	 * 
	 * @param lit
	 *            literal that we are going to output as the model that is used
	 *            to produce the syntax. ie. subclasses of Expression classes in
	 *            uix and producer templates
	 * @param type
	 *            Type of the literal
	 * @param tree
	 *            the parent node that we add our leaf to
	 * @return ParseNode with the literal and token text
	 */

	protected ParseNode processLiteral(String lit, HCSSyntaxType type,
			Object tree) {

		return processLiteral(lit, type, tree, false);
	}

	/**
	 * Process actual token.
	 * 
	 * @param lit
	 *            literal that we are going to output as the model that is used
	 *            to produce the syntax. ie. subclasses of Expression classes in
	 *            uix and producer templates
	 * @param type
	 *            Type of the literal
	 * @param tree
	 *            the parent node that we add our leaf to
	 * @param doIt
	 *            flag passed on to the created ParseNode
	 * @return ParseNode with the literal and token text
	 */

	protected ParseNode processLiteral(String lit, HCSSyntaxType type,
			Object tree, boolean doIt) {
		return processLiteral(lit, type, tree, doIt, true, 0);
	}

	/**
	 * Process actual token.
	 * 
	 * @param lit
	 *            literal that we are going to output as the model that is used
	 *            to produce the syntax. ie. subclasses of Expression classes in
	 *            uix and producer templates
	 * @param type
	 *            Type of the literal
	 * @param tree
	 *            the parent node that we add our leaf to
	 * @param doIt
	 *            flag passed on to the created ParseNode
	 * @param isSequential whether to log when the literal is not found
	 * @param maximumOffset offset the matching token must stay below, 0 for no limit
	 * @return ParseNode with the literal and token text
	 */

	protected ParseNode processLiteral(String lit, HCSSyntaxType type,
			Object tree, boolean doIt, boolean isSequential, int maximumOffset) {

		int direction = 1;
		int replaceStart = -1;
		// The search starts at the current offset, and the offset only moves forward on a match,
		// so literals must be processed in the order they appear in the text.
		Token tok = this.insensitiveIndexOf(this.syntax, lit, this.offset,
				direction, maximumOffset);
		if (tok == null) {
			replaceStart = -1;
		} else {
			replaceStart = tok.offset;
			// The node keeps the spelling found in the text, with its own case and quotes.
			lit = tok.token;
		}

        if (replaceStart == -1)
        {
          // isSequential only controls this log line; a miss still yields a node.
          if (isSequential)
          {
            LOG.finest(String.format("Creating BAD ParseNode for %s of type %s on offset %d", lit, type.toString(), this.offset));
          }
        }
        else
        {
          // advance offset!
          this.offset = replaceStart + lit.length();
        }
        
		// On a miss the node starts at -1 and ends at the unchanged offset.
		ParseNode leaf = new ParseNode(lit, type.toString(), doIt,
				replaceStart, this.offset);

		// A BAD_NAME error is recorded whether or not the literal was found in the text.
		if (type == HCSSyntaxType.BAD_NAME) {
			Throwable t = new ParseException(HCSArb.format("EXPRESSION_EDITOR_RESULT_INVALID_NAME", 
															lit),
					leaf.getOffset(), lit);
			this.badNames.add(t);
		}

		if (tree != null) {
			((ParseNode) tree).add(leaf);
		}
		return leaf;
	}
	/**
	 * private version of insensitiveIndexOf(str,find,fromIndex) to use default search direction
	 * @param str
	 * @param find
	 * @param fromIndex
	 * @return
	 */
	private int insensitiveIndexOf(String str, String find, int fromIndex) {
		return insensitiveIndexOf(str,find,fromIndex,1);
	}
	
	/**
	 * if (direction > 0)
	 * search from index to the end of the string
	 * @param str
	 * @param find
	 * @param fromIndex
	 * @return
	 */
	private int insensitiveIndexOf(String str, String find, int fromIndex, int direction) {
		// A maximumOffset of 0 searches to the end of the token list; this.offset is not changed.
		Token foundToken = insensitiveIndexOf(str,find,fromIndex, direction, 0);
		if (foundToken != null) { 
			return foundToken.offset;
		} else {
			return -1;
		}
	}
	
	private Token insensitiveIndexOf(String str, String find, int fromIndex, int direction, int maximumOffset ) {
		try {
			Token found = null;
			// No token can start at or after the end of the syntax, so nothing is searched.
			if (fromIndex >= str.length()) return null;
			
			List<Token> tokens = this.tokenList;
			int foundIndex = findOffset( tokens, fromIndex);			
			// binarySearch returns the insertion point if it misses so
			// translate the found index to the next
			// token we start with
			if ( foundIndex < 0 ) {
				// With tokens at offsets 0, 4 and 9, key 5 gives -3, which becomes index 2, the
				// token at 9.
				foundIndex = (foundIndex+1)*-1;
			}
			
			// If no token starts at or after fromIndex, including when the list is empty, this
			// index equals the list size; get then throws and the catch below turns that into a
			// logged null.
			Token t = (Token) tokens.get( foundIndex);
			// A maximumOffset of 0 means no limit. Otherwise a forward search stops at the first
			// token at or beyond maximumOffset, and a backward one at the first token at or below
			// it.
			while ( maximumOffset==0 || (direction==1 && t.offset < maximumOffset) || (direction==-1 && t.offset > maximumOffset)) {
				if ( HCSSyntaxVisitor.tokensMatch(find, t.token) ) {
					return t;
				}
				foundIndex += direction;
				if ( foundIndex < tokens.size() && foundIndex>0) {
					t = (Token) tokens.get(foundIndex);
				} else {
					// we are out of the token list so no point continuing
					break;
				}
			}			

		} catch (Throwable t ) {
			LOG.log( Level.SEVERE,"Issue finding token "+find+" starting at index "+fromIndex+" in direction "+direction);		
		}
		return null;
	}
	
	/**
	 * Determine if the candidate and pattern match up. Characters are compared
	 * case-insensitively and single and double quotes are skipped in both strings.
	 * @param candidate
	 * @param pattern
	 */
	public static boolean tokensMatch(String candidate, String pattern ) {
		int candidateIndex = 0;
		int patternIndex = 0;
		boolean keepTrying = true;
		// Quotes are skipped in each string independently, so they need not line up between the
		// two.
		for ( ;keepTrying && patternIndex < pattern.length() && candidateIndex < candidate.length();  ) {
			char patternChar = Character.toUpperCase( (char)(pattern.charAt(patternIndex)) );
			if (shouldSkip(patternChar)) {
				patternIndex++;
			} else {
				char candidateChar = Character.toUpperCase((char)(candidate.charAt(candidateIndex)) );
				if (shouldSkip(candidateChar)) {
					candidateIndex++;
				} else {
					// they have to match.
					if (patternChar!=candidateChar) {
						keepTrying=false;
						break;
					}
					candidateIndex++;
					patternIndex++;
				}
			}
		}
		// if we are out of regular characters to find but we still have some elements to check up
		// keep checking if they are ones we can skip
		for ( ;keepTrying && patternIndex < pattern.length(); keepTrying &= shouldSkip(pattern.charAt(patternIndex++)));
		// same here but for the candidate
		for ( ;keepTrying && candidateIndex < candidate.length(); keepTrying &= shouldSkip(candidate.charAt(candidateIndex++)));
		// True only if no character pair differed and every leftover character in either string is
		// a quote. SALE against SALES is false because the extra S is not a quote, while an empty
		// string matches one made only of quotes.
		return keepTrying;
	}
	
	/**
	 * Characters that are ignored when matching tokens
	 * @param c
	 * @return
	 */
	private static boolean shouldSkip(char c) {
		// only single quote and double quote
		return c=='\'' || c=='"';
	}


	/**
	 * Extends the node's bounds over unmatched grouping characters
	 * 
	 * @param parseNode
	 */
	private ParseNode extendOnParenthesis(ParseNode parseNode) {
		return extendOnGroupingChars(parseNode);
	}

	/**
	 * Find the tree items with parenthesis offsets and extend them. We have to 
	 *  walk up the tokens and figure out what belongs to who and expand anyway.
	 * @param parseNode
	 * @return
	 */
	private ParseNode extendOnGroupingChars(ParseNode parseNode) {
		// Opening and closing characters sit in pairs at even and odd indexes. The loops step by 2
		// and rely on that layout, so a new pair must be added the same way.
		String[] charsToLookFor = { 
				"(", ")", 
				"[","]"
		};
		// For each pair, the even slot counts openings inside the bounds still waiting for a
		// close, and the odd slot counts closings with no opening inside the bounds.
		int[] charsToLookForCount =  new int[charsToLookFor.length];
		for (int i = 0; i < charsToLookForCount.length; i++) {
			charsToLookForCount[i]=0;
		}
		HCSSyntaxType type = HCSSyntaxType.valueFrom(parseNode.getType());
		int begin = parseNode.getReplaceOffset();
		int end = parseNode.getReplaceEnd();
		int startOffset = parseNode.getReplaceOffset();
		int endOffset = parseNode.getReplaceEnd();
		int tokenIndex = 0;
		// A node whose literal was not found has no bounds to widen.
		if (begin == -1 && end==-1) {
			return parseNode;
		}
		
		// count the unmatched grouping characters inside the node's bounds
		
		List<Token> tokens= this.tokenList;
		tokenIndex = findOffset( tokens, begin );
		if ( tokenIndex < 0 ) {
			tokenIndex = (tokenIndex+1)*-1;
		}
		// No token starts at or after the node's start, so the bounds set by the caller stay.
		if ( tokenIndex >= tokens.size() ) {
			return parseNode;
		}
		
		Token t = (Token) tokens.get(tokenIndex);
		int firstTokenIndex = tokenIndex;
						
		// Only tokens within [begin, replace end) are counted, and a token must equal the
		// character exactly.
		while( t.offset >= begin && t.offset < parseNode.getReplaceEnd() ) {
			for (int i=0;i<charsToLookForCount.length;i+=2) {
				String openingToken = charsToLookFor[i];
				String closingToken = charsToLookFor[i+1];
				
				if (t.token.equals( openingToken) ) {
					charsToLookForCount[i]++;
				} else if (t.token.equals(closingToken) ) {
					if ( charsToLookForCount[i] > 0) {
						charsToLookForCount[i]--;
					} else {
						charsToLookForCount[i+1]++;
					}
				}
			}
			if (++tokenIndex < tokens.size()) {
				t = (Token) tokens.get(tokenIndex);						
			} else {
				break;
			}
		}
		
		boolean keepTrying_L = false;
		boolean keepTrying_R = false;
		for (int i=0;i<charsToLookForCount.length;i+=2) {
			if ( keepTrying_L == false ) {
				keepTrying_L =  charsToLookForCount[i]>0;
			}
			if ( keepTrying_R == false ) {
				keepTrying_R =  charsToLookForCount[i+1]>0;
			}
		}
		
		// Scan right from the first token past the node. Each closing character settles one open
		// and moves the end just past it: a node covering SUM(a in SUM(a) ends at 6, after the
		// parenthesis at 5.
		int counter = tokenIndex;
		while (keepTrying_L && counter < tokens.size() && counter >= 0 ) {
			Token closingCandidate = (Token) tokens.get(counter);						
			keepTrying_L = false;
			
			for (int i=0;i<charsToLookForCount.length;i+=2) {
				String closingToken = charsToLookFor[i+1];
				String openingToken = charsToLookFor[i];
				
				if (closingCandidate.token.equals( closingToken) ) {
					charsToLookForCount[i]--;
					endOffset = closingCandidate.offset + 1;
				} else if (closingCandidate.token.equals(openingToken) ) {
					charsToLookForCount[i]++;
				}
				if ( keepTrying_L == false ) {
					keepTrying_L |=  charsToLookForCount[i]>0;
				}
			}
			// account for left parens
			counter++;
		}
		
		// Scan left from the token before the node, moving the start onto each opening character
		// that settles an unmatched close: in (a) a node covering a) starts at 0.
		counter = firstTokenIndex - 1;
		while (keepTrying_R && counter < tokens.size() && counter >= 0) {							
			Token openCandidate= (Token) tokens.get(counter);
			keepTrying_R = false;
			
			for (int i=0;i<charsToLookForCount.length;i+=2) {
				String openingToken= charsToLookFor[i];
				String closingToken = charsToLookFor[i+1];
				
				if (openCandidate.token.equals( openingToken) ) {

					charsToLookForCount[i+1]--;
					startOffset = openCandidate.offset;
				} else if (openCandidate.token.equals(closingToken) ) {
					charsToLookForCount[i+1]++;
				}
				if ( keepTrying_R == false ) {
					keepTrying_R |=  charsToLookForCount[i+1]>0;
				}
			}
			// account for right parens
			counter--;
		}
		
		parseNode.setReplaceBounds(startOffset, endOffset, this.syntax);
		return parseNode;
	}


	/**
	 * visit each function argument with the given parent node
	 */
	private void loopArgs(FunctionArgument[] fa, Object tree) {
		// Arguments are visited in order, since each one's match advances the offset for the next.
		for (int i = 0; i < fa.length; i++) {
			((SyntaxObject) fa[i]).visit(this, tree);
		}
	}

	public Object visitSyntaxObject(SyntaxObject so, Object data) {
		Object retVal = null;
		// With no parent, nothing is searched, the offset stays where it is, and null is returned.
		if (data != null) {
			String lit = so.toSyntax();
			ParseNode pv = this.processLiteral(lit, data);
			retVal = pv;
		}
		return retVal;
	}

	public Object visitBinaryOperatorCondition(BinaryOperatorCondition boc,
			Object data) {
		// Do LHS (and flatten)
		ParseNode wrapper = new ParseNode(boc.getOperator(),
				HCSSyntaxType.OPERATOR.toString());
		// Operands are visited into a scratch wrapper that is never attached, so the left operand
		// consumes its tokens before the operator is searched and the right one after it. Both are
		// then moved under the operator node.
		Condition[] conds = boc.getArguments();		
		conds[0].visit(this,wrapper);						

		ParseNode literal = this.processLiteral(boc.getOperator(),
				HCSSyntaxType.OPERATOR, data, true);
		conds[1].visit(this,wrapper);
		// Only the wrapper's first and last children are moved; if an operand adds more than one
		// node, the ones between are left behind.
		ParseNode lhs = (ParseNode) wrapper.getFirstChild();
		ParseNode rhs = (ParseNode) wrapper.getLastChild();
		literal.add(lhs);
		literal.add(rhs);
		fixBounds(literal, lhs.getReplaceOffset(), rhs.getReplaceEnd());		
		return literal;
	}
	
	public Object visitBinaryOperatorExpression(
			BinaryOperatorExpression boexpr, Object data) {
		// Do LHS (and flatten)
		ParseNode wrapper = new ParseNode(boexpr.getOperator(),HCSSyntaxType.OPERATOR.toString());
		TypedExpression[] expressions = boexpr.getArguments();
		// Same order as for conditions: left operand, operator, right operand, so offsets advance
		// through the text.
		expressions[0].visit(this,wrapper);						
		ParseNode literal = this.processLiteral(boexpr.getOperator(),
				HCSSyntaxType.OPERATOR, data, true);
		expressions[1].visit(this,wrapper);
		ParseNode lhs = (ParseNode) wrapper.getFirstChild();
		ParseNode rhs = (ParseNode) wrapper.getLastChild();
		literal.add(lhs);
		literal.add(rhs);		
		fixBounds(literal, lhs.getReplaceOffset(), rhs.getReplaceEnd());		
		return literal;
	}

	public Object visitValueComparisonCondition(ValueComparisonCondition vcc,
			Object data) {
		// Do LHS (and flatten)

		ParseNode wrapper = new ParseNode(vcc.getOperator(),HCSSyntaxType.OPERATOR.toString());
		// Same order as for binary operators: left operand, operator, right operand.
		vcc.getLhsArgument().visit(this,wrapper);						
		ParseNode literal = this.processLiteral(vcc.getOperator(),
				HCSSyntaxType.OPERATOR, data, true);
		vcc.getRhsArgument().visit(this,wrapper);
		ParseNode lhs = (ParseNode) wrapper.getFirstChild();
		ParseNode rhs = (ParseNode) wrapper.getLastChild();
		literal.add(lhs);
		literal.add(rhs);
		fixBounds(literal, lhs.getReplaceOffset(), rhs.getReplaceEnd());
		return literal;
	}

	public Object visitRowFunctionExpression(RowFunctionExpression rfe,
			Object data) {
		// The function name is not searched in the text and does not move the offset; the node
		// takes its start from its first argument.
		ParseNode child = new ParseNode(rfe.getFunctionName(),
				HCSSyntaxType.FUNCTION.toString());
		((ParseNode) data).add(child);
		this.loopArgs(rfe.getArguments(), child);
		if (child.getChildren().size() > 0) {
			child.setOffset(((ParseNode) child.getFirstChild()).getOffset());
			ParseNode tmp = (ParseNode) child.getLastChild();
			fixBounds(child, child.getOffset(), tmp.getReplaceEnd());
		} else {
			fixBounds(child, child.getOffset(), child.getReplaceEnd());
		}
		return child;
	}

	public Object visitOLAPFunctionExpression(OLAPFunctionExpression ofe,
			Object data) {
		HCSSyntaxType functionType = HCSSyntaxType.FUNCTION;
		// The name is matched in the text, and hierarchy clause arguments follow the regular ones
		// under the same node.
		ParseNode child = processLiteral(ofe.getFunctionName(), functionType, data, true);
		this.loopArgs(ofe.getArguments(), child);
		if (ofe.hasHierarchyClause()) {
			loopArgs(ofe.getHierarchyClauseArguments(), child);
		}

		ParseNode tmp = (ParseNode) child.getLastChild();
		fixBounds(child, child.getOffset(), tmp.getReplaceEnd());
		return child;
	}

	public Object visitKeywordArgument(KeywordArgument ka, Object data) {
		String arg = ka.getName();
		ParseNode child = this.processLiteral(arg, HCSSyntaxType.KEYWORD, data, true);
		return child;
	}
	
	public Object visitDimensionArgument(DimensionArgument da, Object data) {
		// The ID is converted to its external name before it is typed and searched.
		String arg = NameProvider.getInstance().getExternalName( da.getDimensionID() );
		ParseNode child = this.processLiteral(arg, this.calculateType(arg), data);
		return child;
	}



	public Object visitQualifyExpression(QualifyExpression qe, Object data) {
		ParseNode d = (ParseNode) data;
		// Add the QUALIFY
		ParseNode child = this.processLiteral("QUALIFY",
				HCSSyntaxType.FUNCTION, data, true);
		d.add(child);
		// Next, check the base expression
		qe.getBaseExpression().visit(this, child);
		// Now the qualifiers
		HierarchyQualifier[] qualifiers = qe.getQualifiers();
		for (int i = 0; i < qualifiers.length; i++) {
			qualifiers[i].visit(this, child);
		}
		// Last, need the param name and fix bounds
		ParseNode tmp = (ParseNode) child.getLastChild();
		// The member_key parameter name goes on the last child of the last qualifier, and only if
		// that qualifier has children.
		String type = "member_key";
		if (tmp.getChildren().size() > 0) {
			((ParseNode) tmp.getLastChild()).addParamName(type);
		}
		fixBounds(child, child.getOffset(), tmp.getReplaceEnd());
		// Returns the parent, not the QUALIFY node.
		return d;
	}

	public Object visitHierarchyQualifier(HierarchyQualifier hq, Object data) {
		//Get the AV hier name and add it to a Parsenode
		String hierarchyID = hq.getHierarchyID();
		String hierarchy_name = NameProvider.getInstance().getExternalName(
				hierarchyID);
		ParseNode hq_name = this.processLiteral(hierarchy_name,this.calculateType(hierarchy_name), data);
		hq_name.addParamName("av_hierarchy");
		
		//Need to do the "=" sign in the AV hierarchy. Add it via ParseNode
		ParseNode equalsOp = this.processLiteral("=",
				HCSSyntaxType.OPERATOR, data, true);
		// processLiteral has already added = to data; it is also added under the hierarchy name
		// node. Arguments from both the single and the list accessor go under it.
		hq_name.add(equalsOp);
		
		//Get the hierarchy qualifier argument (single value)
		HierarchyQualifierArgument hqa = hq.getHierarchyQualifierArgument();
		if (hqa != null) {
			// handle
			this.visitHierarchyQualifierArgument(hqa, equalsOp);
		}
		
		//Get the hierarchy qualifier argument(s) (multiple values)
		List hq_args = hq.getHierarchyQualifierArguments();
		if (hq_args != null) {
			for (Iterator iter = hq_args.iterator(); iter.hasNext();) {
				hqa = (HierarchyQualifierArgument) iter.next();
				//handle multiple arguments
				this.visitHierarchyQualifierArgument(hqa, equalsOp);
			}
		}//end if
		return equalsOp;
	}
	

	public Object visitHierarchyQualifierArgument(
			HierarchyQualifierArgument hqa, Object data) {
		
		ParseNode p_data = (ParseNode)data;
		
		//Get the hierarchy level ID (eg: year)
		String levelID = hqa.getLevelID();
		String level_name = NameProvider.getInstance().getExternalName(levelID);
		ParseNode hier_level_name = this.processLiteral(level_name, this.calculateType(level_name), data);
		p_data.add(hier_level_name);

		//Now get the literal expressions of that level (eg: 2005)
		for (LiteralExpression expression : hqa.getLiteralExpressions()) {
			expression.visit(this,hier_level_name);
		}

		return hier_level_name;
	}

	public Object visitQDRExpression(QDRExpression qdre, Object data) {
		ParseNode d = (ParseNode) data;
		// QDR does not appear in the text; the node is positioned from its children.
		ParseNode wrapper = new ParseNode("QDR", HCSSyntaxType.QDR.toString());
		d.add(wrapper);
		qdre.getBaseExpression().visit(this, wrapper);
		Qualifier[] qualifiers = qdre.getQualifiers();
		for (int i = 0; i < qualifiers.length; i++) {
			qualifiers[i].visit(this, wrapper);
		}
		if (wrapper.getChildCount() > 0) {
			ParseNode st = (ParseNode) wrapper.getFirstChild();
			ParseNode tmp = (ParseNode) wrapper.getLastChild();
			fixBounds(wrapper, st.getReplaceOffset(), tmp.getReplaceEnd());
			// The replace bounds span all children, but offset and end are set from the base
			// expression alone.
			wrapper.setOffset(st.getOffset());
			wrapper.setEnd(st.getReplaceEnd());
		}

		return d;
	}

	public Object visitQualifier(Qualifier q, Object data) {
		String dimID = q.getDimensionID();
		// The dimension ID is matched as given, with no external name conversion, and the
		// qualifier expression is added to data beside it, not under it.
		ParseNode qual = this.processLiteral(dimID, this.calculateType(dimID), data);
		q.getExpression().visit(this, data);
		return qual;
	}

	public Object visitStringExpression(StringExpression se, Object data) {
		// Quotes are ignored when matching, so an unquoted value still finds its quoted token.
		return this.processLiteral(se.getValue().toString(),
				HCSSyntaxType.STRING, data);
	}

	public Object visitNumberExpression(NumberExpression ne, Object data) {
		return this.processLiteral(ne.getValue().toString(),
				HCSSyntaxType.NUMBER, data);
	}

	public Object visitCaseExpression(CaseExpression ce, Object data) {
		Object retVal = null;
		// The ELSE search starts at the current offset, so this has to run after the WHEN and THEN
		// branches have been matched.
		ParseNode wrapper = processLiteral(RESERVED_WORD_ELSE,
				HCSSyntaxType.RESERVED, data);
		ce.getElseExpression().visit(this, wrapper);
		retVal = wrapper;
		return retVal;
	}

	public Object visitSimpleCase(SimpleCase sc, Object data) {
		// WHEN and THEN are both added to the parent; the WHEN node is
		// returned.
		Object retVal = null;
		ParseNode simple = processLiteral(RESERVED_WORD_WHEN,
				HCSSyntaxType.RESERVED, data);
		sc.getWhenExpression().visit(this, simple);
		ParseNode then = processLiteral(RESERVED_WORD_THEN,
				HCSSyntaxType.RESERVED, data);
		sc.getThenExpression().visit(this, then);
		retVal = simple;
		return retVal;
	}

	public Object visitSimpleCaseExpression(SimpleCaseExpression sce,
			Object data) {
		ParseNode node = processLiteral(RESERVED_WORD_CASE,
				HCSSyntaxType.RESERVED, data);
		sce.getSwitchExpression().visit(this, node);
		SimpleCase[] whenThens = sce.getCases();
		for (int i = 0; i < whenThens.length; i++) {
			whenThens[i].visit(this, node);
		}
		super.visitSimpleCaseExpression(sce, node);
		return node;
	}

	public Object visitSearchedCase(SearchedCase sc, Object data) {
		Object retVal = null;
		ParseNode wrapper = processLiteral(RESERVED_WORD_WHEN,
				HCSSyntaxType.RESERVED, data);
		sc.getWhenCondition().visit(this, wrapper);
		// Unlike the simple form, THEN is placed under the WHEN node.
		ParseNode then = processLiteral(RESERVED_WORD_THEN,
				HCSSyntaxType.RESERVED, wrapper);
		sc.getThenExpression().visit(this, then);
		retVal = wrapper;
		return retVal;
	}

	public Object visitSearchedCaseExpression(SearchedCaseExpression sce,
			Object data) {
		ParseNode node = processLiteral(RESERVED_WORD_CASE,
				HCSSyntaxType.RESERVED, data);
		SearchedCase[] whenThens = sce.getCases();
		for (int i = 0; i < whenThens.length; i++) {
			whenThens[i].visit(this, node);
		}
		super.visitSearchedCaseExpression(sce, node);
		return node;
	}

	public Object visitColumnExpression(ColumnExpression ce, Object data) {
		String val = ce.toSyntax();
		return this.processLiteral(val, this.calculateType(val), data);
	}

	public Object visitSymmetricCondition(SymmetricCondition sc, Object data) {
		SymmetricConditionElement[] elements = sc.getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].visit(this, data);
		}
		return data;
	}

	public Object visitIsCondition(IsCondition ic, Object data) {
		ParseNode is = null;
		// The operator is found first, then the offset goes back here so the base expression,
		// which precedes IS in the text, can still be matched. For x IS NULL: IS at 2, back to 0,
		// x at 0, then NULL searched from 1 is found at 5.
		int start = this.offset;
		if (ic.isNegated()) {
			ParseNode wrapper = (ParseNode) data;
			// base exp IS NOT comparison
			// typically numberexpression or string expression
			ParseNode left = processLiteral(RESERVED_WORD_IS,
					HCSSyntaxType.OPERATOR, null, true);
			// IS and NOT are separate tokens. The combined node spans from the start of IS to the
			// end of NOT, and the two parts are not added to the tree.
			ParseNode right = processLiteral(RESERVED_WORD_NOT,
					HCSSyntaxType.OPERATOR, null, true);
			is = new ParseNode(RESERVED_WORD_IS_NOT,
					HCSSyntaxType.OPERATOR.toString(), true, left.getOffset(),right.getEnd());
			wrapper.add(is);
		} else {
			is = processLiteral(RESERVED_WORD_IS, HCSSyntaxType.OPERATOR, data, true);
		}
		//reset the offset to where it was before the operator
		this.offset = start;
		ic.getBaseExpression().visit(this, is);
		ParseNode comp = processLiteral(ic.getComparison(), is);
		comp.setCheckName(true); // check the keyword!
		ParseNode lhs = (ParseNode) is.getFirstChild();
		ParseNode rhs = (ParseNode) is.getLastChild();
		fixBounds(is, lhs.getReplaceOffset(), rhs.getReplaceEnd());
		return is;
	}

	public Object visitSymmetricConditionElement(SymmetricConditionElement sce,
			Object data) {
		ParseNode dim = processLiteral(sce.getDimensionID(), data);
		Condition condition = null;
		// Exactly one form is taken: a WHERE condition, else a qualifier keyword, else a LEVELS
		// list.
		if ((condition = sce.getCondition()) != null) {
			ParseNode where = this.processLiteral(RESERVED_WORD_WHERE,
					HCSSyntaxType.KEYWORD, dim, true);
			condition.visit(this, where);
			ParseNode parseNode = (ParseNode) where.getLastChild();
			fixBounds(where, where.getOffset(), parseNode.getReplaceEnd());
		} else if (sce.getQualifier() != null) {
			this.processLiteral(sce.getQualifier(), HCSSyntaxType.KEYWORD, dim, true);
		} else {
			ParseNode levels = this.processLiteral(RESERVED_WORD_LEVELS,
					HCSSyntaxType.KEYWORD, dim, true);
			String[] levelIDs = sce.getLevelIDs();
			for (int i = 0; i < levelIDs.length; i++) {
				// Level IDs are typed LEVEL without a lookup, so they never produce a bad-name
				// error.
				this.processLiteral(levelIDs[i], HCSSyntaxType.LEVEL, levels);
			}
		}
		return dim;
	}

	public Object visitListComparisonCondition(ListComparisonCondition lcc,
			Object data) {
		ParseNode in = null;
		// Captured before the left-hand side is visited. The reset below returns here, so list
		// items are searched from the start of the left-hand side, not from after IN.
		int offsetBefore = this.offset;
		ParseNode wrapper = (ParseNode) data;
		// the operator != stands for NOT IN, anything else for IN; the list
		// items are added under that operator node
		ParseNode lhs = (ParseNode)lcc.getLhsArgument().visit(this,wrapper);
		// An exact != selects NOT IN; every other operator gives IN.
		if (lcc.getOperator().equals("!=")) {
			// base exp NOT IN list of literal items
			// typically numberexpression or string expression						
			ParseNode left = processLiteral(RESERVED_WORD_NOT,
					HCSSyntaxType.OPERATOR, null, true);
			ParseNode right = processLiteral(RESERVED_WORD_IN,
					HCSSyntaxType.OPERATOR, null, true);
			in = new ParseNode(RESERVED_WORD_NOT_IN,
					HCSSyntaxType.OPERATOR.toString(), true, left.getOffset(),
					right.getEnd());
			wrapper.add(in);
		} else {
			in = processLiteral(RESERVED_WORD_IN, HCSSyntaxType.OPERATOR, data,
					true);
		}
		this.offset = offsetBefore;
		TypedExpression[] exps = lcc.getList();

		for (int i = 0; i < exps.length; i++) {
			exps[i].visit(this, in);
		}
		// The left-hand side went to data, not under the operator, so the first child here is the
		// first list item and the bounds cover the list only.
		lhs = (ParseNode) in.getFirstChild();
		ParseNode node = (ParseNode) in.getLastChild();
		fixBounds(in, lhs.getOffset(), node.getReplaceEnd());
		return in;
	}

	public Object visitNullExpression(NullExpression ne, Object data) {
		return this.processLiteral(RESERVED_WORD_NULL, HCSSyntaxType.RESERVED,
				data);
	}

	public Object visitSQLDataType(SQLDataType dt, Object data) {
		return this.processLiteral(dt.getDataType().getName(),
				HCSSyntaxType.RESERVED, data);
	}

	public Object visitConsistentSolveSpecification(
			ConsistentSolveSpecification css, Object data) {
		ParseNode retVal = null;
		ParseNode literal = processLiteral(RESERVED_WORD_AGGREGATE,
				HCSSyntaxType.AGGREGATE, data, true);
		// BY is matched after AGGREGATE and added beside it to data, not under it.
		processLiteral(RESERVED_WORD_BY, HCSSyntaxType.KEYWORD, data, true);
		for (ConsistentSolveCommand o : css.getCommands()) {
			// Commands that are not syntax objects are skipped.
			if (o instanceof SyntaxObject) {
				((SyntaxObject) o).visit(this, literal);
			}
		}
		ParseNode tmp = (ParseNode) literal.getLastChild();
		fixBounds(literal, literal.getOffset(), tmp.getReplaceEnd());
		retVal = literal;
		return retVal;
	}

	public Object visitAggregationCommand(AggregationCommand ac, Object data) {
		Object retVal = null;
		String type = ac.getFunctionName();
		ParseNode command;
		// Compared exactly and case-sensitively.
		if(type.equals("NO AGGREGATE")){
			// the node spans from NO to the start of AGGREGATE
			int startOffset = this.insensitiveIndexOf(this.syntax, RESERVED_WORD_NO, this.offset);
			int endOffset = this.insensitiveIndexOf(this.syntax, RESERVED_WORD_AGGREGATE, this.offset);
			command = new ParseNode(type, HCSSyntaxType.FUNCTION.toString(),
				true, startOffset, endOffset);
			((ParseNode)data).add(command);
		} else {
			//add function name template next ie AVG 
			command = processLiteral(type, HCSSyntaxType.FUNCTION, data, true);
		}

		// visit any arguments
		loopArgs(ac.getArguments(), command);

		if (command.getChildCount()>0) {
			ParseNode tmp = (ParseNode) command.getLastChild();					
			fixBounds(command, command.getOffset(),tmp.getReplaceEnd());
		}

		int offset = this.offset;
		new PriorityQueue<ParseNode>(11, new Comparator<ParseNode>()
		{
			public int compare(ParseNode p1, ParseNode p2) 
			{
				int retVal = 0;
				if(p1.getOffset() < p2.getOffset())
					retVal = -1;
				else
					if(p1.getOffset() > p2.getOffset())
						retVal = 1;
					else
						retVal = 0;
				return retVal;
			}
		});
		this.offset = offset;

		retVal = command;
		return retVal;
	}
	
	private int enqueueCommandAttribute(PriorityQueue<ParseNode> offsetOrder, boolean allowed, String[] keywords,int offset, int start, int lastOffset)
	{
		this.offset = offset;
		int retVal = this.offset;
		if (allowed) 
		{
			retVal = enqueueCommandFragment(offsetOrder,start,keywords[1]);
			if (retVal != -1) 
			{
				for (int i = 2; i < keywords.length; i++) 
				{
					retVal = enqueueCommandFragment(offsetOrder,start,keywords[i]);
				}
			} else
			{
				retVal=lastOffset;
				// not found: add a marker node for each keyword after the last offset
				for (String keyword : keywords) 
				{
					offsetOrder.add(new ParseNode(keyword,
							HCSSyntaxType.RESERVED.toString(), true, ++retVal,
							retVal));
				}
			}

		} else 
		{
			for (int i = 1; i < keywords.length; i++) 
			{
				retVal = enqueueCommandFragment(offsetOrder,start,keywords[i]);
			}
		}
		
		return retVal;
	}
	
	private int enqueueCommandFragment(PriorityQueue<ParseNode> offsetOrder,int start, String fragment)
	{
		int retVal = -1;
		ParseNode node = processLiteral(fragment, HCSSyntaxType.RESERVED, null, true,false,start);
		if (node.getOffset()!=-1) {
			if (node.getOffset() < start) {
				offsetOrder.offer(node);
				retVal =  node.getEnd();
			} 
		}
		return retVal;
	}

	public Object visitSolveStepCommand(SolveStepCommand ssc, Object data) {
		return super.visitSolveStepCommand(ssc, data);
	}

	public Object visitAggregateOverClause(AggregateOverClause aoc, Object data) {
		return super.visitAggregateOverClause(aoc, data);
	}

	public Object visitAggregateOverMembersClause(
			AggregateOverMembersClause aomc, Object data) {
		return super.visitAggregateOverMembersClause(aomc, data);
	}

	public Object visitAggregationCase(AggregationCase ac, Object data) {
		return super.visitAggregationCase(ac, data);
	}

	public Object visitAggregationFunctionExpression(
			AggregationFunctionExpression afe, Object data) {
		return super.visitAggregationFunctionExpression(afe, data);
	}

	/**
	 *  comments, newlines and whitespace are skipped over
	 */
	public void processToken(String token, String type, int offset) {		
		HCSSyntaxType t = HCSSyntaxType.valueFrom(type);
	    if ( t != HCSSyntaxType.BLOCK_COMMENT && t != HCSSyntaxType.LINE_COMMENT && t != HCSSyntaxType.NEWLINE && t != HCSSyntaxType.WHITESPACE ) {
			// Offsets still refer to the full syntax text. findOffset binary searches this list,
			// which is only appended to and never sorted, so tokens must be reported in increasing
			// offset order.
			Token hToken = new Token(token,offset, t);
			this.tokenList.add( hToken );
	    }			
	}

}
