/*
 * Builds one linear pattern from example expressions and scores parsed trees against it.
 * setupParsePattern parses the text, tags each tree node that falls inside an occurrence of a
 * parameter value with that parameter's name, then flattens the first tree into a FlatNode chain
 * with NodeFlattener or folds later trees into the existing chain with FlatListMerger.
 * matchesPattern and loadParseNodes run a Matcher over another tree using that chain. All of these
 * processors are driven by walkTree, a depth-first preorder walk. The flatList field carries state
 * between calls, so setupParsePattern must succeed before any matching does anything.
 */
package oracle.hcs.templates.syntaxparser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.db.DatabaseUtils;
import oracle.hcs.metadata.HCSMetadataReader;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.syntaxbuilder.WrappedSyntaxParser;
import oracle.hcs.templates.syntaxparser.testing.Permutation;
import oracle.hcs.templates.syntaxparser.testing.Template;
import oracle.hcs.templates.syntaxparser.testing.Templates;
import oracle.hcs.templates.templateview.TemplateHyperParam;
import oracle.hcs.util.JavaXMLBind;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsePatternMatcher
{
  private static final Logger LOG = Logger.getLogger(ParsePatternMatcher.class.getName());

  /**
   * Turns expression text into ParseNode trees, both when building patterns and in the driver when
   * scoring.
   */
  private final SyntaxParser  parser;
  /**
   * Stays null until a parse succeeds; the first tree is flattened into it, and every later tree
   * is merged into it.
   */
  private FlatNode       flatList;
  private static final HashSet<String> MEASURE_ALTS = new HashSet<String>(4);
  static {
    MEASURE_ALTS.add(HCSSyntaxType.FUNCTION.toString());
    MEASURE_ALTS.add(HCSSyntaxType.OPERATOR.toString());
    MEASURE_ALTS.add(HCSSyntaxType.MEASURE.toString());
    MEASURE_ALTS.add(HCSSyntaxType.QDR.toString());
  }
  
  /**
   * Replaced by a fresh instance on each flatten call; merge reads this instance's list after its
   * walk.
   */
  NodeFlattener flattener;
  
  /**
   * Constructor ParsePatternMatcher --.
   * 
   * @param parser
   */
  public ParsePatternMatcher(SyntaxParser parser)
  {
    this.parser = parser;
    flattener = new NodeFlattener();
  }

  /**
   * getFlatList method --.
   * 
   * @return flatList
   */
  public FlatNode getFlatList()
  {
    return flatList;
  }

  /**
   * setupParsePattern method --.
   * 
   * @param parseText
   * @param paramPatterns
   * @param paramValues
   * @return rootNode of setup syntax
   */
  public ParseNode setupParsePattern(String parseText, LinkedHashMap<String, ParseNode> paramPatterns, Map<String, List<String>> paramValues)
  {
    // The parser attaches the parsed tree as a child of this holder, so a failed parse returns the
    // empty holder while a successful one returns the parsed top node.
    ParseNode rootNode = new ParseNode();
    
    try
    {
      if (parser.parseSyntax(parseText, rootNode))
      {
        rootNode = (ParseNode)rootNode.getChildAt(0);
        HCSSyntaxType.valueFrom(rootNode.getType());
        

        // paramPatterns keeps insertion order, so a node covered by several values receives its
        // names in key order; addParamName drops repeats.
        for (String key : paramPatterns.keySet())
        {
          List<String> values = paramValues.get(key);
          
          // Keys without a value list get no nodes tagged, but they stay in paramPatterns for
          // flattening.
          if (values != null)
          {
            for (String value : values)
            {
              // An empty value is skipped because indexOf("", end) returns end itself, so the
              // search below would never advance.
              if (value == null || value.length() == 0)
                continue;

              // Every occurrence of the value is handled; each search resumes at the previous end,
              // so overlaps are missed, e.g. "aa" in "aaa" is found only at 0.
              int start = parseText.indexOf(value);
              while (start != -1)
              {
                // end is exclusive, matching the node end offsets compared below.
                int end = start + value.length();

                // Each node in the whole tree is tested against this occurrence, so a parent whose
                // span also fits inside it is tagged too.
                Enumeration breadth = rootNode.breadthFirstEnumeration();
                while (breadth.hasMoreElements())
                {
                  ParseNode cNode = (ParseNode)breadth.nextElement();
                  
                  int adj = 0;
                  //
                  // a STRING node includes its quotes; when the value has no leading quote,
                  // the node bounds are narrowed by one on each side.
                  //
                  if (HCSSyntaxType.valueFrom(cNode.getType()) == HCSSyntaxType.STRING && value.charAt(0) != '\'')
                  {
                    adj++;
                  }

                  // Example: value x found at 5..6 in text with 'x' at 4..7; the STRING node spans
                  // 4..7, adj is 1, and 5 >= 5 and 6 <= 6, so the node gets the key.
                  if ((cNode.getOffset() + adj >= start && (cNode.getEnd() - adj) <= end))
                  {
                    cNode.addParamName(key);
                  }

                }
                // Next search starts after this occurrence.
                start = parseText.indexOf(value, end);
              }
            }
          }
        }
          
        
       
        
        // The first successful parse builds the list; later permutations of the same template
        // merge into it.
        if (flatList == null)
        {
          flatList = flatten(rootNode, paramPatterns);
        }
        else
        {
          flatList = merge(rootNode, paramPatterns);
        }
      }
      else
      {
        // A failed parse is only logged at FINEST, naming the text from the first '{' up to, but
        // not including, the first '}' as the suspect parameter.
        int startIndex = parseText.indexOf('{');
        if (startIndex == -1)
          LOG.finest(String.format("Invalid! : %s.", parseText));
        else
        {
          int endIndex = parseText.indexOf('}');
          if (endIndex == -1)
            LOG.finest(String.format("Invalid! : %s.", parseText));
          else
            LOG.finest(String.format("Invalid! : %s.%n Parameter %s seems to have failed", parseText, parseText.substring(startIndex, endIndex)));
        }
      }
    }
    catch (Throwable t)
    {
      // Any Throwable from parsing, tagging, flattening or merging is logged and swallowed, and
      // rootNode is still returned; flatList is not reassigned when flatten or merge throws.
      LOG.log(Level.WARNING, String.format("Template [%s] parse pattern not generated", parseText), t);
    }
    
    return rootNode;
  }

  
  /**
   * matchesPattern method --.
   * 
   * @param rootNode
   * @return score
   */
  public int matchesPattern(ParseNode rootNode)
  {
    // Without a pattern every tree scores 0.
    if (flatList == null)
      return 0;
    
    // A null parameter list means the Matcher only computes the score.
    return doMatch(flatList, rootNode, null);
  }
  
  /**
   * Runs the same Matcher walk but hands it the template parameters; the score is discarded.
   */
  public void loadParseNodes(ParseNode rootNode, List<TemplateHyperParam> templateParams)
  {
    //
    // flatList can be null if all of the permutations in the xml are wrong..
    //
    if (flatList != null)
    {
      doMatch(flatList, rootNode, templateParams);
    }
  }

  /**
   * Depth-first preorder walk over an explicit stack; the node the processor returns decides whose
   * children are visited, and a null return skips the subtree.
   */
  private void walkTree(ParseNode rootNode, NodeProcessor processor)
  {
    LinkedList<ParseNode> stack = new LinkedList<ParseNode>();
    
    stack.addFirst(rootNode);
    
    while (!stack.isEmpty())
    {
      ParseNode node = stack.removeFirst();
      node = processor.processNode(node);

      // An abort leaves at once, so finish is not called in that case.
      if (processor.abort())
        return;
      
      if (node != null)
      {
        pushChildrenToStack(stack, node);
      }
    }
    
    processor.finish();
  }

  private void pushChildrenToStack(LinkedList<ParseNode> stack, ParseNode node)
  {
    
    // Children are pushed last to first so the first child ends on top, e.g. children a, b, c are
    // pushed c, b, a and a is popped next.
    for (int i = node.getChildCount() - 1; i >= 0; i--)
    {
      stack.push((ParseNode)node.getChildAt(i));
    }

  }

  private FlatNode flatten(ParseNode rootNode, Map<String, ParseNode> paramPatterns)
  {
    // A fresh flattener keeps prev and flatList from an earlier pattern out of this one;
    // paramPatterns must be set before the walk because handleNode reads it for every node.
    flattener = new NodeFlattener();
    flattener.setParamPatterns(paramPatterns);
    
    walkTree(rootNode, flattener);
    
    return flattener.flatList;
  }

  
  /**
   * The merger receives the current chain and the parameter patterns for this permutation.
   */
  private FlatNode merge(ParseNode rootNode, Map<String, ParseNode> paramPatterns)
  {
    //diff patterns merger
    walkTree(rootNode, new FlatListMerger(flatList, paramPatterns));
    
    return flattener.flatList;
  }
  
  private int doMatch(FlatNode patternList, ParseNode rootNode, List<TemplateHyperParam>params)
  {
    // A new Matcher per call, so scores do not accumulate; the score is read only after the full
    // walk.
    Matcher match = new Matcher(patternList, params);
    walkTree(rootNode, match);
    return  match.getScore();
  }
  
  /**
   * main method --.
   * 
   * @param args
   * @throws Exception
   */
  public static void main(String[] args) throws Exception
  {
    // Standalone driver: loads template permutations from a classpath XML, builds one pattern per
    // template, logs each flat list, then scores every permutation against its template's pattern
    // and writes the result as XML to the user's home directory.
    String schemaName = "GLOBAL";
    String cube = "dbhost.example:1521:main";
    String user = "global";
    String cube_name = "UNITS_FACT22";
    
    // Resolved relative to this class's package.
    InputStream in = ParsePatternMatcher.class.getResourceAsStream("testing/permutations.xml");
    Templates templates = (Templates)JavaXMLBind.BindToJava(new InputStreamReader(in), "oracle.hcs.templates.syntaxparser.testing", null);
    
    
    // Log output goes to patterns.txt in the user's home directory.
    String path = String.format("%s/%s",System.getProperty("user.home"), "patterns.txt");
    FileHandler handler = new FileHandler(path);
    
    //Format a simple one.
    
    handler.setFormatter(new Formatter()
    {
      // Writes the message alone, or the message followed by at most 15 stack frames when a
      // throwable is attached.
      public String format(LogRecord record)
      {
        if (record.getThrown() == null)
          return record.getMessage() + "\n";
          
          StringBuilder sb = new StringBuilder();
        sb.append(record.getMessage());
       
        sb.append("\n");
        
         StackTraceElement[] trace = record.getThrown().getStackTrace();
         int length=15;
        // Fewer than 15 frames caps the loop at the real length.
        if (trace != null && trace.length < length)
          length = trace.length;
        
        for (int i = 0; i < length; i++)
        {
          sb.append(trace[i].toString());
          sb.append("\n");
        }
        
        return sb.toString();
      }
    });
    
    // These three loggers are raised to FINEST and sent to the file, so the FINEST invalid-parse
    // messages are recorded.
    Class[] loggers = new Class[]{FlatListMerger.class, NodeFlattener.class, ParsePatternMatcher.class};
    
    Logger[] appenders = new Logger[loggers.length];
    for (int i = 0; i < loggers.length; i++)
    {
      appenders[i] = Logger.getLogger(loggers[i].getName());
      appenders[i].addHandler(handler);
      appenders[i].setLevel(Level.FINEST);
    }
    

    HCSSchema schema = new HCSSchema(schemaName);
    Connection conn = null;
    
    // An optional first argument replaces the default connection string.
    if (args.length > 0) 
      cube = args[0];
    
    conn = DatabaseUtils.GetConnection(cube, user, user);
    
    DatabaseImpl db = new DatabaseImpl(conn);
    
        
    HCSMetadataReader reader = new HCSMetadataReader(db, schema);
    
    // Metadata is loaded into the schema before the parser that takes that schema is built.
    reader.loadMetadata();
    
    Properties props = new Properties();
    
    props.setProperty("CUBE", cube_name);
    SyntaxParser parser = new HCSSyntaxParser(schema, props);
    
    try
    {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      Document document = builder.newDocument();
      
      Element root = document.createElement("Patterns");
      
      for (Template template : templates.getTemplates())
      {
        Element templateElement = document.createElement("Template");
        templateElement.setAttribute("name", template.getName());
        root.appendChild(templateElement);
        
        LOG.info(String.format("Template: %s", template.getName()));
        
        SyntaxParser pParser = parser;
        
        // Templates with a wrap parse through a WrappedSyntaxParser, whose tree has an extra level
        // that is stepped past when scoring.
        if (template.getWrap() != null)
        {
          pParser = new WrappedSyntaxParser(schema, props, template.getWrap());
        }
        
        
        // One matcher per template, so all of its permutations merge into one pattern.
        ParsePatternMatcher matcher = new ParsePatternMatcher(pParser);
        
        for (Permutation permutation : template.getPermutations())
        {
          Element permutationElement = document.createElement("Expression");
          templateElement.appendChild(permutationElement);
          
          permutationElement.setTextContent(permutation.getExpression());
          
          
          LOG.info(String.format("Expression : %s", permutation.getExpression()));
          
          // The returned node is not used; only the chain built so far is logged.
          matcher.setupParsePattern(permutation.getExpression(), permutation.getParamPatterns(), permutation.getCurrentValues());
          StringBuilder sb = new StringBuilder();
          
          FlatNode next = matcher.flatList;
          if (next != null)
          {
            sb.append(next);
            
            next = next.getNext();
            
            while (next != null)
            {
              sb.append("\n");
              sb.append(next);
              next = next.getNext();
            }
          }
          
          LOG.info(sb.toString());
          
        }

        
        StringBuilder sb = new StringBuilder();
        FlatNode next = matcher.flatList;
        
        // Each FlatNode in the chain is marshalled into this element in chain order.
        Element patternElement = document.createElement("Pattern");
        templateElement.appendChild(patternElement);
        
        if (next != null)
        {
          sb.append(next);
          
          next.marshall(document, patternElement);
          
          next = next.getNext();

          
          while (next != null)
          {
            sb.append("\n");
            sb.append(next);
            
            next.marshall(document, patternElement);
            next = next.getNext();
          }
        }
        
        LOG.info(sb.toString());
        
        ParseNode rootNode = new ParseNode();
        
        // Child i of the template element is the Expression element of permutation i, because they
        // were appended in the same order before the Pattern element.
        int i = 0;
        for (Permutation permutation : template.getPermutations())
        {
          pParser.setSyntax(permutation.getExpression());
          
          NodeList nl = templateElement.getChildNodes();

          // A permutation that fails to parse is scored -1.
          if (pParser.parseSyntax(rootNode))
          {
            int score = 0;
            
            
            if (template.getWrap() != null)
            {
              rootNode = (ParseNode) rootNode.getChildren().get(0);
            }
            
            List<TreeNode> children = rootNode.getChildren();
            
            // Matching starts at the first child of the parser's root, mirroring what
            // setupParsePattern flattened.
            score = matcher.matchesPattern((ParseNode) children.get(0));
            
            
            ((Element) nl.item(i)).setAttribute("score", String.valueOf(score));
          }
          else
          {
            ((Element) nl.item(i)).setAttribute("score", "-1");
          }
          i++;
        }
                        
      }
      
      root.normalize();
      
      //Write out Document.
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer trans = factory.newTransformer();
      
      
      trans.setOutputProperty(OutputKeys.INDENT, "yes");
      
      DOMSource source = new DOMSource(root);
      
      // Written as patterns.xml in the user's home directory.
      File file = new File(String.format("%s/%s.xml", 
          System.getProperties().get("user.home"), "patterns"));
      
      StreamResult sResult = new StreamResult(file);
      
      trans.transform(source, sResult);

    }
    catch (ParserConfigurationException e)
    {
      // Only configuration errors are caught here; other exceptions leave main, which declares
      // throws Exception.
      LOG.log(Level.SEVERE, "Fatal Error", e);
    }
    
  }

}
