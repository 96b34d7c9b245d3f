/*
 * Swing tree node whose user object is a result string, carrying a template, type, documentation
 * text, icon and insertable flag, plus either a template helper or a hyper view that supplies its
 * editing panel. A node marked lazy holds a LazyLoader, and the child accessors overridden here
 * (plus getInsertables) call loadChildren first, so children are filled in on the first such
 * access. Until then isLeaf reports false so a tree offers to expand the node. getComponent and
 * addPropertyChangeListener look at the hyper view first and fall back to the helper.
 */
package oracle.hcs.syntaxbuilder.specification;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templateview.BaseTemplateHyperView;
import oracle.hcs.templates.templateview.TemplateNode;

/** A node in the expression builder spec. <p>
 * The node's user object is its result string.
 * @see TemplateHelper
 */
public class SpecTreeNode
    extends DefaultMutableTreeNode
    implements TemplateNode {

  private static final Logger LOG = Logger.getLogger(SpecTreeNode.class.getName());
  
  /** Type of the template; defaults to the result when not given. */
  private final String type;

  private final String template;

  private final String doc;
  private final boolean insertable;
  private BaseTemplateHyperView genericView;
  
  /** not serialized */
  private transient TemplateHelper templateHelper;
  private transient Icon icon;


  public SpecTreeNode() {
    // Goes through the two-string constructor, so the node ends up insertable with a null user
    // object, template, type and doc.
    this(null, null);
  }

  public SpecTreeNode(final String resultArg,
                      final String templateArg,
                      final String typeArg,
                      final boolean insertableArg,
                      final String docArg,
                      final Icon iconArg) {
    super(resultArg);
    // A null template or type falls back to the result string.
    this.template = templateArg == null ? resultArg : templateArg;
    this.type = typeArg == null ? resultArg : typeArg;
    this.icon = iconArg;
    this.insertable = insertableArg;
    this.doc = docArg;
  }

  public SpecTreeNode(final String result,
                      final String template) {
    this(result, template, null);
  }

  public SpecTreeNode(final String result, 
                      final String type, Icon icon) {
    // The second argument becomes the template, not the type; type falls back to the result and
    // doc is the result. Example: new SpecTreeNode("SUM", "SUM(x)") gives template "SUM(x)", type
    // "SUM", doc "SUM", insertable true.
    this(result, type, null, true, result, icon);
  }

  public SpecTreeNode(final BaseTemplateHyperView genericView) {
      // The user object stays null; the view supplies the panel, and the node is never insertable.
      this.genericView = genericView;
      type = "undefined";
      template = null;
      doc = null;
      insertable = false;
  }

  /**
   * 
   * @return null if not set
   */
  public BaseTemplateHyperView getBaseTemplateHyperView() {
    return genericView;
  }

  @Override
  public boolean isEditable() {
    // A lazy node never counts as a leaf, so it cannot be edited before it has been loaded.
    return isLeaf() && getTemplateHelper() != null;
  }

  /**
   * @return null if not a leaf node.
   */
  @Override
  public Component getComponent() {
    JPanel c = null;
    try {
    // Only leaves get a panel. Panel-building failures are logged and the method returns null.
    if (isLeaf()) {
      if (getBaseTemplateHyperView() != null) {
        c = getBaseTemplateHyperView().getPanel(0);
      } else if (getTemplateHelper() != null) {
        c = getTemplateHelper().getGUI(true).getTemplateViewPanel();
      }
    }
    } catch (SQLException | IOException exc) {
          LOG.log(Level.SEVERE, "geComponent()", exc);
    }
    return c;
  }

  @Override
  public void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener) {
    // With neither a view nor a helper's view, the listener is dropped without notice.
    if (getBaseTemplateHyperView() != null) {
      getBaseTemplateHyperView().addPropertyChangeListener(propertyChangeListener);
    } else {
        if (getTemplateHelper() != null) {
            final TemplateHelper h = getTemplateHelper();
            if (h.getBaseTemplateHyperView()!= null) {
                h.getBaseTemplateHyperView().addPropertyChangeListener(propertyChangeListener);
            }
        }
    }
    
  }

  /**
   * @return this node and its direct children, as far as they are insertable.
   */
  public List<SpecTreeNode> getInsertables() {
    // Loads first so that lazily supplied children are included in the list.
    loadChildren();
    final List<SpecTreeNode> insertables = new ArrayList<>();
    if (isInsertable()) {
        insertables.add(this);
    }
    // super.isLeaf bypasses the lazy override, which still returns false when a lazy node has no
    // loader.
    if (!super.isLeaf()) {
      SpecTreeNode child = (SpecTreeNode) getFirstChild();
      while (child != null) {
        if (child.isInsertable()) {
           insertables.add(child);
        }
        child = (SpecTreeNode)child.getNextSibling();
      }
    }
    return insertables;
  }

  public void setTemplateHelper(final TemplateHelper helper) {
    this.templateHelper = helper;
  }

  public TemplateHelper getTemplateHelper() {
    return templateHelper;
  }

  @Override
  public boolean isLeaf() {
    // Lets a lazy node show an expand handle before any children exist.
    return lazy ? false : super.isLeaf();
  }


  private transient LazyLoader loader;
  private boolean lazy;

  public boolean isLazy() {
    return lazy;
  }
  
  public void setLazy(final boolean lazy, LazyLoader loader) {
    this.lazy = lazy;
    this.loader = loader;
  }

  public boolean isInsertable() {
    return insertable;
  }
  
  public Icon getIcon() {
    return icon;
  }
  
  public int matchesPattern(final ParseNode parseNode) {
    return templateHelper == null ? 0 : templateHelper.matchesPattern(parseNode);
  }

  public String getDoc() {
    return doc;
  }


  /**
   * for doing lazy loading... or lazy lookups....
   */
  private void loadChildren() {
    // A lazy node with no loader stays lazy and is never loaded.
    if (isLazy()) {
      if (loader != null) {
        // lazy is cleared before the loader runs because adding children calls getChildCount,
        // which would otherwise re-enter this method without end. The loader is then dropped, so
        // it runs at most once.
        lazy = false;
        loader.doLazyLoad(this);
        loader = null;
      }
    }
  }

  @Override
  public Enumeration children() {
    // Each child accessor below loads first, so callers never see a lazy node's empty child list.
    loadChildren();
    return super.children();
  }

  @Override
  public TreeNode getChildAfter(final TreeNode treeNode) {
    loadChildren();
    return super.getChildAfter(treeNode);
  }

  @Override
  public TreeNode getChildAt(final int i) {
    loadChildren();
    return super.getChildAt(i);
  }

  @Override
  public TreeNode getChildBefore(final TreeNode treeNode) {
    loadChildren();
    return super.getChildBefore(treeNode);
  }

  @Override
  public int getChildCount() {
    loadChildren();
    return super.getChildCount();
  }

  @Override
  public TreeNode getFirstChild() {
    loadChildren();
    return super.getFirstChild();
  }

  @Override
  public TreeNode getLastChild() {
    loadChildren();
    return super.getLastChild();
  }

  @Override
  public boolean isNodeChild(final TreeNode treeNode) {
    loadChildren();
    return super.isNodeChild(treeNode);
  }

  public String getTemplate() {
      return template;
  }

  public String getType() {
      return type;
  }
}
