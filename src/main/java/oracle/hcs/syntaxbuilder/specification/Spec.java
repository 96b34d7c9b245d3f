package oracle.hcs.syntaxbuilder.specification;

import java.io.Reader;
import java.util.List;

import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templatedialog.TemplateHelperFactory;

/**
 * Definition of graph of templates with types and associated documentation.
 */
public interface Spec {
  /**
   * Initializes the spec.
   * @return the root template node
   */
  SpecTreeNode initialize();

  /**
   * @return the root node of the spec.
   */
  SpecTreeNode getRootNode();

  /**
   * 
   * @return a full list of insertable components in the spec tree.
   */
  List<SpecTreeNode> getFullInsertableList();

  /**
   * A node's type is its result string when no type was given, so a type lookup can also hit nodes
   * built only from a result.
   */
  SpecTreeNode findByTemplateType(String templateType);

  /**
   * Parse the reader and place the resulting spec structure under node.
   * @param reader input to parse.
   * @return the root node of the thing that was parsed.
   */
  public SpecTreeNode parseReader(SpecTreeNode node, Reader reader);

  /**
   * Returns the selected node when the spec is first loaded.
   */
  SpecTreeNode getDefaultSelection();

  /**
   * Get the documentation for documented syntax.
   */
  public String getDocumentation(String template);

  public SyntaxParser getSyntaxParser();


public TemplateHelperFactory getTemplateHelperFactory();


/**
 * SpecTreeNode.matchesPattern scores 0 for any node that has no template helper.
 */
public SpecTreeNode findMatchingNode(ParseNode parseNode);

public List<SpecTreeNode> getButtonNodes();
}
