/*
 * Builds Java object trees from XML by reflection. Each element name, prefixed by the optional
 * package path, is loaded as a class and instantiated, then handed to its parent object through
 * add<Name> or set<Name>. After that, attributes go to String setters, non-blank text goes to
 * setText, and child elements recurse with the new object as parent. The public entry points
 * differ only in how the XML is read, and all of them pass through ParseDocument. LoadDocument
 * reads a resource into a string, and PathToObject walks a built tree back through getters.
 */
package oracle.hcs.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLComment;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaXMLBind {
	
  /**
   * Resolves docName as Class.getResourceAsStream does, relative to that class's package unless it
   * starts with a slash; a missing resource raises FileNotFoundException instead of returning
   * null.
   */
  public static String LoadDocument(Class _this, String docName) throws IOException {
    InputStream stream = null;
    stream = _this.getResourceAsStream(docName);
    if (stream != null) {
      return LoadDocument(stream);
    } else {
      throw new FileNotFoundException(docName);
    }
  }

  
  public static String LoadDocument(String docName) throws IOException{
    InputStream stream= null;
    stream =  JavaXMLBind.class.getClassLoader().getResourceAsStream(docName);
    if (stream != null){
      return LoadDocument(stream);
    } else {
      throw new FileNotFoundException(docName);
    }
  }

  /**
   * Decodes with the platform default charset and rejoins the lines with newline, so "a\r\nb"
   * comes back as "a\nb\n". Closes the stream even though the caller opened it, and ignores close
   * errors.
   */
  public static String LoadDocument(InputStream stream) throws IOException{
    InputStreamReader isr = null;
    BufferedReader reader = null;
    try {
      isr = new InputStreamReader(stream);
      reader = new BufferedReader(isr);
      String	iLine;
      StringBuffer docContent = new StringBuffer();
      while ((iLine = reader.readLine()) != null){
        docContent.append(iLine);
        docContent.append("\n");
      }
      return docContent.toString();
    } finally {
      try {
        if(stream != null) {
          stream.close();
        }
        if(reader != null) {
          reader.close();
        }
        if(isr != null) {
          isr.close();
        }
      } catch (IOException e) {}
    }
  }

  public static Object BindToJava(Reader reader, String parserClassPath, Object rootObject) throws Exception {
    DOMParser parser = new DOMParser();
    parser.parse(reader);

    return ParseDocument(parser.getDocument(), parserClassPath, rootObject);

  }

  public static Object BindToJava(URL url, String parserClassPath, Object rootObject) throws Exception {
    DOMParser parser = new DOMParser();
    parser.parse(url);

    return ParseDocument(parser.getDocument(), parserClassPath, rootObject);

  }

  public static Object BindToJavaStr(String str, String parserClassPath, Object rootObject) throws Exception {
    StringReader stringReader = new StringReader(str);
    DOMParser parser = new DOMParser();
    parser.parse(stringReader);

    return ParseDocument(parser.getDocument(), parserClassPath, rootObject);

  }

  /**
   * A name starting with file: is parsed as a URL, and anything else is opened as a local path.
   * Returns nothing, so the results are reachable only through rootObject.
   */
  public static void BindToJava(String URLName, String parserClassPath, Object rootObject) throws Exception {
    InputStream stream = null;
    try {
      DOMParser parser = new DOMParser();
      if (URLName.startsWith("file:")) {
        parser.parse(URLName);
      } else {
        stream = new FileInputStream(URLName);
        parser.parse(stream);
      }
      ParseDocument(parser.getDocument(), parserClassPath, rootObject);
    } finally {
      if (stream != null) stream.close();
    }
  }

  
  /**
   * Binds only the Element nodes among the document's top-level nodes and returns the last one
   * bound, which in a well-formed document is the root element's object.
   */
  private static Object ParseDocument(Document doc, String parserClassPath, Object rootObject) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    NodeList nl = doc.getChildNodes();
    Object targetObject = null;

    for(int i=0; i<nl.getLength(); i++) {
      if (nl.item(i) instanceof Element) targetObject = BindObjectToJava(nl.item(i), parserClassPath, rootObject);
    }

    return targetObject;
	
  }

  private static Object BindObjectToJava(Node aNode, String parserClassPath, Object rootObject) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
    if (aNode instanceof XMLComment) return null;
    String nodeName = aNode.getNodeName();
    String className = nodeName;

    // For element <Column> and path a.b, this loads a.b.Column and looks for addColumn or
    // setColumn taking Column; a null or empty path uses the name alone. An unknown class is only
    // printed, and the element and its whole subtree are skipped.
    if (parserClassPath != null && parserClassPath.length() > 0) className = parserClassPath+"."+className;
    Class thisClass = null;
    
    try{
      thisClass = Class.forName(className);
    }catch(ClassNotFoundException ex){
      System.out.println("<"+nodeName+"> not understood as "+className+" not found");
    }
    if (thisClass == null) return null;
    Object thisObject = thisClass.newInstance();
    Method theMethod;
    Class[] parms1 = new Class[1];
    parms1[0] = thisClass;
    // The object is attached before its attributes and children are set, so the parent's add or
    // set method receives a still-empty instance; with no rootObject it is only returned.
    if (rootObject != null) {
      theMethod = null;
      try {
        // add is tried first. getMethod needs exactly this parameter type, and if neither method
        // exists the NoSuchMethodException propagates and binding stops.
        theMethod = rootObject.getClass().getMethod("add"+nodeName, parms1);
      }catch (NoSuchMethodException ex) {
        theMethod = rootObject.getClass().getMethod("set"+nodeName, parms1);
      }
      theMethod.invoke(rootObject, thisObject);
    }
    NamedNodeMap nm = aNode.getAttributes();
    if(nm != null) {
      for( int i = 0; i < nm.getLength(); i++ ) {
        Node anAttribute = nm.item(i);

        Class[] parms000 = new Class[1];
        parms000[0] = String.class;
        StringBuffer stbNodePropName = new StringBuffer(anAttribute.getNodeName());
        // Only the first letter is raised, so attribute dataType calls setDataType(String); an
        // attribute without such a setter is printed and skipped.
        stbNodePropName.setCharAt(0, Character.toUpperCase(stbNodePropName.charAt(0)));

        try {
          theMethod = null;
          theMethod = thisObject.getClass().getMethod("set"+stbNodePropName.toString(), parms000);
          theMethod.invoke(thisObject, anAttribute.getNodeValue());
        }catch (NoSuchMethodException ex) {
          System.out.println("Tag <"+nodeName+"> has invalid XML attribute "+ stbNodePropName.toString());
        }
      }
    }

    NodeList nl = aNode.getChildNodes();
    // Children are handled in document order, and each text run whose trimmed content is non-blank
    // gets its own setText call, so mixed content can call setText several times.
    for (int i=0; i<nl.getLength(); i++) {
      Node kiddie = nl.item(i);
      if (kiddie instanceof XMLComment) {}
      if (kiddie instanceof Element) {
        BindObjectToJava(kiddie, parserClassPath, thisObject);
      }
      if (kiddie instanceof XMLText) {
        XMLText xmlText = (XMLText) kiddie;
        String xmlTextValue = xmlText.getText().trim();

        // Only 'set' the value if the trimmed text is non-empty
        if(xmlTextValue.trim().length()>0) {
          Class[] parmsC = new Class[1];
          parmsC[0] = String.class;
          try{
            theMethod = null;
            theMethod = thisObject.getClass().getMethod("setText", parmsC);
            theMethod.invoke(thisObject, xmlTextValue);
          }catch (NoSuchMethodException ex) {
            System.out.println("XMLText for Tag <"+nodeName+"> found no matching setText() method in class "+thisObject.getClass().getName());
          }
        }
      }
    }
    return thisObject;	
  }

  /**
   * Follows a slash-separated getter path from rootObject, with an optional =value. Segment 0
   * names the root and is skipped, as is the empty segment a leading slash adds. Example
   * /Root/Column/name=ID: the walk starts at index 2 and finds getColumns(). Because that returns
   * a List, the next segment becomes getName, and the first element whose getName() equals ID is
   * returned, or null if none does. Other segments call get<Seg>() and continue; a segment with no
   * matching getter leaves the current object unchanged.
   */
  public static Object PathToObject(Object rootObject, String path) throws IllegalAccessException, InvocationTargetException {
    String[] pathAndValue = path.split("=");
    String[] pathSegs = pathAndValue[0].split("/");

    String aValue = null;
    if (pathAndValue.length >1) aValue = pathAndValue[1];
    Object thisObject = rootObject;
    int st = 1;
    if(path.startsWith("/")) {
      st++;
    }
    for(int i=st; i<pathSegs.length; i++) {
      String aSeg = pathSegs[i];
      Method[] theMethods = thisObject.getClass().getMethods();
      for(int j=0; j<theMethods.length; j++) {
        if(theMethods[j].getName().equals("get"+aSeg+"s")) {
          Object crs = theMethods[j].invoke(thisObject);

          if(crs instanceof List) {
            List l = (List)crs;
            i++;
            String attrSeg = pathSegs[i];
            Object elem = null;
            for(int k=0; k<l.size(); k++) {
              elem = l.get(k);
              // capitalize the first letter
              attrSeg = initCap(attrSeg);
              Object elemValue = InvokeMethod(elem, "get"+attrSeg);
              if(elemValue != null && elemValue.equals(aValue)) {
                thisObject = elem;
                return thisObject;
              }
            }
            return null;
          }
        }

        if(theMethods[j].getName().equals("get"+aSeg)) {
          thisObject = theMethods[j].invoke(thisObject);
          break;
        }
      }
    }
    return thisObject;
  }

  /**
   * Lowercases the word and then raises its first letter, so typeName becomes Typename and the
   * getter looked up is getTypename; null or blank input is returned as is.
   */
  private static String initCap(String aWord) {
    if (aWord == null || aWord.trim().length() == 0) return aWord;

    char[] theWord = aWord.toLowerCase().toCharArray();
    theWord[0] = Character.toUpperCase(theWord[0]);
    String newWord = new String(theWord);
    return newWord;
  }
  
  /**
   * Invokes the first public method with this name, passing no arguments, and returns null if
   * there is none.
   */
  private static Object InvokeMethod(Object o, String methodName) throws IllegalAccessException, InvocationTargetException {    
    Method[] theMethods = o.getClass().getMethods();
    for(int j = 0; j<theMethods.length; j++) {
      if(theMethods[j].getName().equals(methodName)) {
        return theMethods[j].invoke(o);
      }
    }  
    return null;
  }
}
