/*
 * Records parser permutations as an XML tree. The constructor creates an empty DOM document and
 * keeps the parser's wrapper string when the parser is a WrappedSyntaxParser. Each persistXML call
 * appends one Permutation element, holding the expression as CDATA, the current values and the
 * nested parameter pattern trees, under a single Template root that the first call creates.
 * outputDoc writes that root with indentation to a file in the user's home directory, holding only
 * what was appended before the call.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.hcs.syntaxbuilder.WrappedSyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxParser;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PermutationPersistence
{
    /**
     * Template element; null until the first persistXML call, and each later call adds under it.
     */
    private Element root;
    private Document doc;
    /**
     * Wrapper string written as the root's wrap attribute; it stays null for other parsers, and
     * the attribute is then left out.
     */
    private String wrap;
    
    public PermutationPersistence(SyntaxParser parser)
    {
        if( parser instanceof WrappedSyntaxParser )
        {
            this.wrap = ( ( WrappedSyntaxParser )parser ).getWrapper();
        }
        
        this.buildDoc();
    }
    
    private void buildDoc()
    {
        DocumentBuilderFactory docFactory;
        DocumentBuilder docBuilder;

        try
        {
            docFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docFactory.newDocumentBuilder();
            this.doc = docBuilder.newDocument();
        }
        catch( ParserConfigurationException pce )
        {

        }
    }

    public void outputDoc( String fileName )
    {
        try
        {
            TransformerFactory transformerFactory =
                TransformerFactory.newInstance();
            Transformer transformer =
                transformerFactory.newTransformer();
            transformer.setOutputProperty( OutputKeys.INDENT,
                                           "yes" );

            DOMSource source = new DOMSource( this.root );
            
            // For fileName tests and a user.home of /home/u, the target path is /home/u/tests.xml.
            String loc = String.format( "%s/%s.xml", System.getProperties().get( "user.home" ), fileName ); 
            
            File outFile = new File( loc );
            
            StreamResult result = new StreamResult( outFile );

            transformer.transform( source, result );
          } catch( Exception e )
         {

           }
    }
    
    public void persistXML( String templateName, String expression, LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode> patterns,
                            Map<String, List<String>> currentValues )
    {
      // Storing the returned root makes the next call append to the same Template element instead
      // of starting a new one.
      this.root = persistXML( this.doc, this.root, templateName, expression, patterns, currentValues );
    }

    private Element persistXML( Document doc, Element rootStmtEl,
                             String templateName, String expression, LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode> patterns,
                             Map<String, List<String>> currentValues)
    {
        Element rootEl;
        Element expEl;
        Element pairEl;
        
        try
        {
            // Only the first call builds the root, so the templateName given to later calls is
            // ignored.
            if( rootStmtEl == null )
            {
                rootStmtEl = doc.createElement( "Template" );
                rootStmtEl.setAttribute( "name", templateName );
                
                if( this.wrap != null )
                {
                  rootStmtEl.setAttribute( "wrap", this.wrap );
                }
            }
            
            rootEl = doc.createElement( "Permutation" );
            expEl = doc.createElement( "Expression" );
            // CDATA keeps characters such as < and & in the expression readable without entity
            // escaping.
            CDATASection cdata = doc.createCDATASection( expression );


            rootStmtEl.appendChild( rootEl );
            rootEl.appendChild( expEl );
            expEl.appendChild( cdata );

            Element currValsEl = doc.createElement( "CurrentValues" );
            rootEl.appendChild( currValsEl );

            // Each value becomes its own Entry with the key repeated, so key a with [x, y] yields
            // two Entry elements, both with key a, holding x and y.
            for( Map.Entry<String, List<String>> pair : currentValues.entrySet() )
            {
              for( String value : pair.getValue() )
              {
                pairEl = doc.createElement( "Entry" );
                pairEl.setAttribute( "key", pair.getKey() );
                currValsEl.appendChild( pairEl );
                pairEl.setTextContent( value );
              }
            }


            Element paramPatternsEl = doc.createElement( "ParamPatterns" );
            rootEl.appendChild( paramPatternsEl );
            

            // Patterns are written in the map's insertion order, one Entry per key with that key's
            // node tree nested inside.
            for( Map.Entry<String, oracle.hcs.templates.syntaxparser.ParseNode> pair : patterns.entrySet() )
            {
                pairEl = doc.createElement( "Entry" );
                pairEl.setAttribute( "key", pair.getKey() );
                paramPatternsEl.appendChild( pairEl );

                marshallParseNode( doc, pairEl, pair.getValue() );
            }
        }
        catch( Exception e )
        {

        }
            
        // The root is returned even when an exception stops the build partway, and elements
        // appended before the exception stay in the tree.
        return rootStmtEl;
    }
    
    /**
     * Writes node as a ParseNode element under el, with its scalar properties as attributes and
     * its parameter names as name children of paramNames, then recurses depth-first so each
     * child's element nests inside its parent's.
     */
    private void marshallParseNode( final Document doc, final Element el, final oracle.hcs.templates.syntaxparser.ParseNode node )
    {
        String paramName;
        Element pNodeEl = doc.createElement( "ParseNode" );
        Element paramNamesEl;
        Element nameEl;
        
        pNodeEl.setAttribute( "paramName", node.getParamName() );
        pNodeEl.setAttribute( "userObject", node.getValue() );
        pNodeEl.setAttribute( "fullValue", node.getFullValue() );
        pNodeEl.setAttribute( "type", node.getType() );
        
        pNodeEl.setAttribute( "checkName", String.valueOf( node.isCheckName() ) );
        pNodeEl.setAttribute( "offset", String.valueOf( node.getOffset() ) );
        pNodeEl.setAttribute( "end", String.valueOf( node.getEnd() ) );
        pNodeEl.setAttribute( "replaceOffset", String.valueOf( node.getReplaceOffset() ) );
        pNodeEl.setAttribute( "replaceEnd", String.valueOf( node.getReplaceEnd() ) );
        pNodeEl.setAttribute( "patternType", node.getPatternType().toString() );
        
        paramNamesEl = doc.createElement( "paramNames" );
        // Each element of getParamNames is cast to String, so every entry must be a String.
        for( Object obj : node.getParamNames() )
        {
            paramName = ( String )obj;
            nameEl = doc.createElement( "name" );
            
            paramNamesEl.appendChild( nameEl );
            nameEl.setTextContent( paramName );
        }
        pNodeEl.appendChild( paramNamesEl );

        el.appendChild( pNodeEl );

        for( TreeNode childNode : node.getChildren() )
        {
            // Each child is cast to the syntax-parser ParseNode, so the tree may hold only such
            // nodes.
            marshallParseNode( doc, pNodeEl, ( oracle.hcs.templates.syntaxparser.ParseNode )childNode );
        }
    }                      
}
