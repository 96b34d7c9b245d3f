/*
 * Reads an XML function specification with a SAX parser and writes the Java source of two catalog
 * classes: one for function descriptors and one for keywords. The generator is itself the SAX
 * handler. On each start element it asks the current GeneratorState for the next state, pushes
 * that state with a link to its parent, and initializes it. On each end element it calls exit and
 * pops back. States emit code through append and appendLine into whichever StringBuffer is
 * current, and they report function names, function types and keywords back into the generator's
 * maps and set. Header and method text copied from files in the grammar directory surrounds the
 * generated members, and the buffers are written to disk once parsing is done.
 */
package oracle.hcs.syntax.hcsgen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.parser.v2.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 *
 * This is a tool for generating the contents of the catalog that
 * contains information that describes the functions processed by the
 * parser. See FunctionDescriptorCatalog.
 **/
class FunctionDescriptorGenerator extends DefaultHandler   
{ 
  /**
   * This is a compile-time constant, so debugPrint writes nothing unless it is set to true here.
   */
  private static final boolean DBG = false;

  /**
   * Each state kind has exactly one instance, held in these fields. transition returns them, and
   * pushState rewires the parent link each time one is entered.
   */
  final InitialState INITIAL = new InitialState();
  final CategoryState CATEGORY = new CategoryState();
  final SpecificationState SPECIFICATION = new SpecificationState();
  /**
   * The FunctionState instances differ only in their type code, which decides the function type
   * name and the AW-function flag written for each descriptor.
   */
  final FunctionState ROW_FUNCTION = new FunctionState(FunctionState.SQL_ROW);
  final FunctionState OLAP_FUNCTION = new FunctionState(FunctionState.OLAP);
  final FunctionState AGGREGATION_FUNCTION = 
new FunctionState(FunctionState.AGGREGATION);
  final FunctionState AGG_EXP_FUNCTION = 
new FunctionState(FunctionState.AGG_EXP);
  final FunctionState ALLOCATION_FUNCTION=
new FunctionState(FunctionState.ALLOCATION);
  final FunctionState FORECAST_FUNCTION=
new FunctionState(FunctionState.FORECAST);
  final FunctionState QUERY_FUNCTION = new FunctionState(FunctionState.QUERY);
  final FunctionState CONDITION_FUNCTION = 
new FunctionState(FunctionState.CONDITION);
  final GroupArgumentState GROUP = new GroupArgumentState();
  final ChoiceArgumentState CHOICE = new ChoiceArgumentState();
  final TypedExpressionArgumentState EXPRESSION = 
new TypedExpressionArgumentState();
  final ConditionArgumentState CONDITION = new ConditionArgumentState();
  final KeywordArgumentState KEYWORD = new KeywordArgumentState();
  final IdentifierArgumentState IDENTIFIER = new IdentifierArgumentState();
  final DimensionArgumentState DIMENSION = new DimensionArgumentState();
  final HierarchyClauseState HIERARCHY_CLAUSE = new HierarchyClauseState();
  final AdditionalFunctionState ADDITIONAL_FUNCTION = 
new AdditionalFunctionState();
  
  private final void debugPrint(String string)
  {
    if (DBG)
      System.err.println("FunctionDescriptorGenerator:" + string);
  }
  
  /**
   * Keywords go into a set, so a keyword used by several functions is declared only once in the
   * keyword catalog.
   */
  void addKeyword(String keyword)
  {
    m_Keywords.add(keyword);
  }
  
  /**
   * Top of the state stack. The stack is linked through each state's parent rather than held in a
   * collection.
   */
  private GeneratorState m_CurrentState = null;
  
  private GeneratorState getCurrentState()
  {
    return m_CurrentState;
  }
  
  /**
   * The parent must be recorded before the new state becomes current, because popState returns to
   * it when the element ends.
   */
  private void pushState(GeneratorState newState)
  {
    newState.setContext(this, m_CurrentState);
    m_CurrentState = newState;
  }
  
  /**
   * Returns to the state that was current when this one was pushed. After the root element ends,
   * that is INITIAL again.
   */
  private void popState()
  {
    m_CurrentState = m_CurrentState.getParent();
  }
  
  /**
   * Counts two-space indent steps used by newLineAndIndent. In the states shown, every increment
   * made while emitting an element is matched by a decrement before that element is finished.
   */
  public int m_Indent = 0;
  /**
   * Maps a function name to the list of Java field names declared for it. Several descriptors can
   * share one name, and they are emitted together as one array.
   */
  private Map m_FunctionMap = new HashMap();
  /**
   * Maps a function name to its function type names. addFunctionType keeps each type only once per
   * list.
   */
  private Map m_FunctionTypeMap = new HashMap();
  private Set m_Keywords = new HashSet();
  /**
   * Target of every append call. FunctionState swaps in a private buffer while a function's
   * arguments are being emitted.
   */
  private StringBuffer m_CurrentBuffer = null;
  /**
   * Receives the function catalog header. read writes it before the current buffer's contents.
   */
  private StringBuffer m_CategoryBuffer = new StringBuffer();
  
  /**
   * Each input path is built by joining its name to the directory with the platform separator. The
   * header goes into the category buffer first; a fresh buffer then collects the parse output, the
   * static map initializer and the method file; both are written, in that order, to the function
   * catalog file. The keyword catalog is built afterwards from the keywords gathered during the
   * parse. A parse or read failure prints a stack trace and returns before either output file is
   * written.
   */
  public void read(String grammarDir, String xmlFilename, 
String commonFilename, String methodFilename, String keywordCommonFilename,
String keywordMethodFilename, String outputDir,
String functionDescriptorClassFilename, String keywordClassFilename)
  {
    String xmlFile, commonFile, methodFile, keywordCommonFile, 
      keywordMethodFile;
    
    xmlFile = grammarDir + File.separator + xmlFilename;
    commonFile = grammarDir + File.separator + commonFilename;
    methodFile = grammarDir + File.separator + methodFilename;
    keywordCommonFile = grammarDir + File.separator + keywordCommonFilename;
    keywordMethodFile = grammarDir + File.separator + keywordMethodFilename;
    
    File outputDirObject;
    try {
      outputDirObject = new File(outputDir);
      // Creates the output directory and any missing parents. An existing directory is left as it
      // is.
      outputDirObject.mkdirs();
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }
    String functionDescriptorFile = outputDir + File.separator + 
      functionDescriptorClassFilename;
    String keywordFile = outputDir + File.separator + keywordClassFilename;
    
    // INITIAL must be current before parsing starts, because startElement asks the current state
    // how to handle the root element.
    pushState(INITIAL);
    setCurrentBuffer(getCategoryBuffer());
    importFile(commonFile);
    appendLine("{");
    incrementIndent();
    appendLine("/* ******PUBLIC STATIC MEMBERS******* */");
    // Everything emitted from here on lands in a separate buffer that is written after the header.
    setCurrentBuffer(new StringBuffer());
    try{
      // ParserAdapter presents the SAX1 parser as an XMLReader, so this handler receives SAX2
      // callbacks that carry local names.
      XMLReader reader = new ParserAdapter(new SAXParser());
      reader.setContentHandler(this);
      reader.setErrorHandler(this);
      
      FileInputStream inStream = new FileInputStream(xmlFile);
      reader.parse(new InputSource(inStream));
      // Only after the whole document has been parsed is m_FunctionMap complete, so the map
      // initializer can list every descriptor.
      printInitializationCode();
      endFile(methodFile);
      inStream.close();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    
    // Write out the function catalog java file
    try {
      // Passing false overwrites any existing file instead of appending to it.
      FileWriter writer = new FileWriter(functionDescriptorFile, false);
      writer.write(getCategoryBuffer().toString());
      writer.write(getCurrentBuffer().toString());
      writer.close();
      
      // The keyword catalog starts in a fresh buffer. An IOException from either writer is printed
      // and stops the remaining steps.
      setCurrentBuffer(new StringBuffer());
      importFile(keywordCommonFile);
      appendLine("{");
      incrementIndent();
      appendLine("/*******PUBLIC STATIC MEMBERS********/");
      declareKeywords();
      importFile(keywordMethodFile);
      appendLine("}");
      
      FileWriter keywordWriter = new FileWriter(keywordFile, false);
      keywordWriter.write(getCurrentBuffer().toString());
      keywordWriter.close();
    } catch (IOException ex) {
      System.out.println(ex.toString());
    }
  }
  
  /**
   * Writes a generated-class banner, the package and imports, then opens a class with the given
   * name and raises the indent. Because the class name is appended to the same line as the
   * declaration, the brace lands on the next line.
   */
  private void beginFile(String className)
  {
    append("/* Copyright (c) 2006, Example Corp. All rights reserved.  */");
    
    appendLine("/**");
    appendLine(" * This is a generated class.");
    appendLine(" * Do not modify it by hand.");
    appendLine(" * Modify FunctionDeclarations.xml and then execute 'fngen'.");
    appendLine(" **/");
    
    appendLine("package oracle.hcs.syntax;");
    newLine();
    appendLine("import java.util.Map;");
    appendLine("import java.util.HashMap;");
    newLine();
    appendLine("public final class ");
    append(className);
    appendLine("{ ");
    incrementIndent();
  }
  
  /**
   * Emits one KeywordArgument constant per keyword, then a static block that puts each constant
   * into KEYWORD_MAP under its own name. For example, keywords BY and ALL produce constant ALL
   * before BY, and then KEYWORD_MAP.put("ALL", ALL). The final decrement undoes the increment made
   * in read before this call.
   */
  private void declareKeywords()
  {
    appendLine("/**");
    appendLine(" * A static constant <CODE>Map</CODE> that contains the keywords in this catalog as keys and has <CODE>KeywordArgument</CODE> objects as values.");    
    appendLine("*/");    
    appendLine("public static final Map<String, KeywordArgument> KEYWORD_MAP = new HashMap<String, KeywordArgument>();");
    newLine();    
    
    List keywords = new ArrayList();
    keywords.addAll(m_Keywords);
    Collections.sort(keywords);  // Sort the keywords so that they are 
                                       // always added in same order
    
    Iterator iter = keywords.iterator();
    
    while(iter.hasNext())
    {
      String keyword = (String)iter.next();      
      appendLine("/**");
      appendLine(" * A static constant <CODE>KeywordArgument</CODE> representing the keyword <CODE>");
      append(keyword);
      append("</CODE>.");
      appendLine(" */");

      appendLine("public static final KeywordArgument ");
      append(keyword);
      append(" = new KeywordArgument(\"");
      append(keyword);
      append("\");");
    }
    appendLine("static"); 
    appendLine("{");
    incrementIndent();
    appendLine("// Class initialization");
    iter = keywords.iterator();

    while(iter.hasNext())
    {
      String keyword = (String)iter.next();
      
      appendLine("KEYWORD_MAP.put(\"");
      append(keyword);
      append("\", ");
      append(keyword);
      append(");");
    }
    decrementIndent();
    appendLine("}");        
    decrementIndent();
    appendLine("");
  }
  
  /**
   * Declares a private static raw HashMap with the given name on a new line.
   */
  private void declareMap(String mapName)
  {
    appendLine("final static private Map ");
    append(mapName);
    append(" = new HashMap();");
  }
  
  /**
   * Declares DESCRIPTOR_MAP and fills it inside a static initializer block so the generated class
   * populates the map when it loads.
   */
  private void printInitializationCode()
  {    
    appendLine("/*******PRIVATE STATIC MEMBERS********/"); 
    
    declareMap("DESCRIPTOR_MAP");
    newLine();
    
    // Static initialization block. This is where we "fill in" the 
    // maps.
    appendLine("static"); 
    appendLine("{");
    incrementIndent();
    appendLine("// Class initialization");
    printMapInitialization(m_FunctionMap, "DESCRIPTOR_MAP");
    decrementIndent();
    appendLine("}");
  }
  
  /**
   * Emits one put per key, in sorted key order, so the output is the same on every run. The value
   * is an array of the recorded field names in the order they were added. For example, if SUM was
   * recorded with fields SUM and SUM2, the output is DESCRIPTOR_MAP.put("SUM", new
   * FunctionDescriptor[] {SUM, SUM2}); with the array on an indented line.
   */
  private void printMapInitialization(Map map, String mapName)
  {
    Set keys = map.keySet();
    List keyList = new ArrayList();
    keyList.addAll(keys);
    Collections.sort(keyList);  // Sort the keywords so that they are 
                                       // always added in same order
    
    Iterator iter = keyList.iterator();
      
    while(iter.hasNext())
    {
      String key = (String)iter.next();      
      List list = (List)map.get(key);
      appendLine(mapName);
      append(".put(\"");
      append(key);
      append("\", ");
      incrementIndent();
      appendLine("new FunctionDescriptor[] {");
      // Commas go only between elements, never before the first one.
      boolean first = true;
      
      
      Iterator listIter = list.iterator();
      
      while(listIter.hasNext())
      {
        if (!first)
          append(", ");
        
        append((String)listIter.next());
        first = false;
      }
      append("}");
      decrementIndent();
      append(");");
    }
  }
  
  /**
   * Writes a private constructor so the generated catalog cannot be instantiated, copies in the
   * method file, then lowers the indent and closes the class body opened in read.
   */
  private void endFile(String methodFilename) throws IOException
  {
    appendLine("/*******INSTANCE MEMBERS**********/  ");
    appendLine("/********PRIVATE METHODS**********/  ");
    appendLine("// There is no need to create an instance of this "); 
    appendLine("// class");
    appendLine("private FunctionDescriptorCatalog() {}");
    newLine();
    appendLine("/********HIDDEN METHODS**********/");
    appendLine("/********PUBLIC METHODS**********/"); 
    newLine();
    importFile(methodFilename);
    decrementIndent();
    appendLine("}");
  }
  
  /**
   * Copies each line of the file onto its own line at the current indent. On a read error it
   * prints the trace and ends the JVM with status 0.
   */
  private void importFile(String filename)
  {
    try {
      FileInputStream inStream = new FileInputStream(filename);
      InputStreamReader reader = new InputStreamReader(inStream);
      BufferedReader buffReader = new BufferedReader(reader);
      String line;
      
      while(null != (line = buffReader.readLine()))
      {
        appendLine(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      System.exit(0);
    }
  }
  
  
  /**
   * transition runs on the parent state before the push. initialize runs after it, so the new
   * state can already reach its parent. An element the current state does not accept raises
   * SAXException, which aborts the parse.
   */
  public void startElement(String nsURI, String localName, String qName, 
Attributes atts) throws SAXException
  {
    debugPrint("enter " + localName);
    pushState(getCurrentState().transition(localName, atts));
    getCurrentState().initialize(atts);
    debugPrint("done");
  }
  
  /**
   * exit runs while the state is still current so it can write its closing code. Only then is the
   * state popped.
   */
  public void endElement(String nsURI, String localName, String qName) 
    throws SAXException
  {
    debugPrint("exit " + localName);
    getCurrentState().exit();
    popState();
    debugPrint("done");
  }
  
  /**
   * Creates the list on first use. Repeated fields for the same name are all kept, in arrival
   * order.
   */
  void addFunction(String functionName, String functionField)
  {
    Object value = m_FunctionMap.get(functionName);
    
    if (null == value)
    {
      value = new ArrayList();
      m_FunctionMap.put(functionName, value);
    }
    ((List)value).add(functionField);
  }
      
  /**
   * Splits the ids on single whitespace characters and makes sure a list exists for each id. The
   * type is then added only if it is not already in the list.
   */
  void addFunctionType(String functionIds, String functionType)
  {
    String[] functionArray = functionIds.split("\\s");
    Object value = null;
    
    for(int index = 0; index < functionArray.length; index++)
    {
      value = m_FunctionTypeMap.get(functionArray[index]);
      
      if (null == value)
      {
        value = new ArrayList();
        m_FunctionTypeMap.put(functionArray[index], value);
      }
    }
        
    List list = (List)value;
    
    if (list.contains(functionType))
    {
      // Skip it
    }
    else
    {     
      list.add(functionType);
    }
  }  
  
  StringBuffer getCategoryBuffer()
  {
    return m_CategoryBuffer;
  }
    
  StringBuffer getCurrentBuffer()
  {
    return m_CurrentBuffer;
  }
  void setCurrentBuffer(StringBuffer buffer)
  {
    m_CurrentBuffer = buffer;
  }

  public void append(String string)
  {
    getCurrentBuffer().append(string);
  }

  public void appendLine(String string)
  {
    // A null line is skipped entirely, including its newline and indent.
    if (null == string)
    {
      return;
    }
    
    newLineAndIndent();
    append(string);
  }
  
  public void incrementIndent()
  {
    m_Indent++;
  }
  
  public void decrementIndent()
  {
    m_Indent--;
  }

  public void newLine()
  {
    append("\n");
  }
  
  /**
   * Each indent level adds two spaces. For example, m_Indent 3 gives a newline followed by six
   * spaces.
   */
  public void newLineAndIndent()
  {
    newLine();
    
    for(int index = 0; index < m_Indent; index++)
    {
      append("  ");      
    }
  }

  public static void main(String[] args)
  {
    // Exactly nine arguments are required, passed to read in the order shown in the usage message.
    if (9 != args.length)
    {
System.err.println("Usage: FunctionDescriptorGenerator <syntax dir>" +
" <xml filename> <function catalog header filename>" +
" <public method filename>  <keyword catalog header>" +
" <keyword catalog public> <output dir>" +
" <output function file> <output keyword file>");
      return;
    }    
    new FunctionDescriptorGenerator().read(args[0], args[1], args[2], args[3], 
args[4], args[5], args[6], args[7], args[8]);
  }
}
