package oracle.hcs.av.panels.cache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroup;
import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheLevelGroupNode;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupMeasure;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupNode;
import oracle.hcs.av.model.cache.AVCacheRootNode;
import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.util.ButtonMenu;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.icons.OracleIcons;

/**
 *  Panel holding the Analytic View cache navigator tree together with
 *  its add and remove buttons.
 */
public class AVNavigatorCachePanel extends JPanel implements TreeSelectionListener, AVCacheEditorChangeManager
{
  private DBObjectProvider prov;
  // button to allow adding of new cache objects
  private JToggleButton addButton;
  // remove button which allows cache objects to be dropped
  private JButton removeButton;

  // main navigator for browsing the cache of the Analytic View
  private JTree cacheNavigator;
  private DefaultTreeModel cacheNavigatorModel;
  // root node for Analytic View Cache
  private AVCacheRootNode cacheRootNode;
  // Analytic View object reference to be displayed
  private AnalyticView analyticView;
  // handler to manage the display of selected node
  private NavigatorCacheSelectionChangeHandler navigationChangeHandler;
  // navigator node that has been selected
  private DefaultMutableTreeNode selectedNavigatorNode;
  // add level tuple menu item, context sensitive to navigator
  // selection
  private JMenuItem addLevelTupleMenuItem;
  // flag to ensure that selecting the repainted node does not trigger
  // a re-layout
  private boolean repaintSelectedNodeProcessing = false;
  // resource bundles entries for measure group and level labels
  private static final String MEASURE_GROUP_CACHE = HCSArb.getString("AV_CACHE_NAVIGATOR_CACHE_MEASURE_GROUP_LABEL");
  private static final String MEASURE_GROUP = HCSArb.getString("AV_CACHE_NAVIGATOR_MEASURE_GROUP_LABEL");
  private static final String LEVELS = HCSArb.getString("AV_CACHE_NAVIGATOR_LEVELS_LABEL");

  // maximum number of measure names to be shown in navigator tree
  private final int MAX_MEASURE_NAMES_TO_SHOW = 8;

  /**
   *  Creates the panel with the supplied selection change handler.
   *
   */
  public AVNavigatorCachePanel(NavigatorCacheSelectionChangeHandler navigationChangeHandler)
  {
    // assign change handler instance
    this.navigationChangeHandler = navigationChangeHandler;
    // do layout
    layoutComponents();
  }

  /**
   *  @param     analyticView
   *             AnalyticView instance.
   *
   *             Initialise the cache panel with the supplied AnalyticView.
   */
  public void initialisePanel(AnalyticView analyticView, DBObjectProvider prov)
  {
    // store the analytic view and provider instances
    this.analyticView = analyticView;
    this.prov = prov;
    // clear children from the root node
    cacheRootNode.removeAllChildren();
    // need to reload
    cacheNavigatorModel.reload();

    // take the cache objects from the analytic view
    AVCacheMeasureGroup[] cacheMGs = analyticView.getCacheMeasureGroups();
    // add each of the measure groups into the navigator as sub-nodes of the
    // root node. Then set up each measure group.
    for(AVCacheMeasureGroup cacheMGI : cacheMGs) {
      // clear the initial edit flag for this object
      cacheMGI.clearLifeCycleEditOccurred();
      String nodeName;
      // get measures for this group
      AVCacheMeasureGroupMeasure[] mgMeasures = cacheMGI.getCacheMeasureGroupMeasures();
      // level groups for this measure group
      AVCacheLevelGroup[] lgs = cacheMGI.getCacheLevelGroups();
      // a single measure flagged as the active 'ALL' measure indicates
      // that all of the measures must be shown
      if(mgMeasures.length == 1 && mgMeasures[0].getCacheMeasureGroupAllActive() == true) {
        // A group stored as one active ALL measure is widened to one entry per analytic view
        // measure. Its count then equals the view's count, so the check below marks it as all
        // selected.
        mgMeasures = reinstateFullMeasureList();
      }

      // if all measure are selected we shall name the node accordingly
      boolean allSelected = false;
      // Only the counts are compared, not the names. With 5 view measures, any group holding 5
      // measures gets the all label, and so does an expanded ALL group.
      if(analyticView.getMeasures().length == mgMeasures.length) {
        allSelected = true;
      }
      // calculate the name of the measure group to be displayed
      // using the first n measures of the measure group, where n = MAX_MEASURE_NAMES_TO_SHOW
      nodeName = getInitialEditVersionOfMeasureGroupNodeName(mgMeasures, allSelected);
      // create a measure group node
      AVCacheMeasureGroupNode mgNode = new AVCacheMeasureGroupNode(analyticView,
                                                                   nodeName);
      // set the measures for the model node
      List<AVBaseMeasure> measureBaseList = new ArrayList<AVBaseMeasure>();
      // cycle through to convert measures to base objects
      for(AVCacheMeasureGroupMeasure mgMeasure : mgMeasures) {
        measureBaseList.add(analyticView.findMeasure(mgMeasure.getName()));
      }
      // The navigator node keeps the base measures. getUpdatedMeasureGroupNodeName reads them
      // later when the label is rebuilt after an edit.
      mgNode.setMeasures(measureBaseList);
      // add the cache measure group to the root
      cacheNavigatorModel.insertNodeInto(mgNode, cacheRootNode, cacheRootNode.getChildCount());
      // reload the model
      cacheNavigatorModel.reload();

      // now add the level groups to the measure group
      for(AVCacheLevelGroup lgI : lgs) {
        // create an empty list to contain the level names being added to each node
        List<String> dimMembers = new ArrayList();
        // level group dimension attributes
        AVCacheLevelGroupDimHierLevel[] levelsInGroup = lgI.getCacheLevelGroupHierLevels();
        // list of levels in the group
        for(AVCacheLevelGroupDimHierLevel levelInGroupI : levelsInGroup) {
          dimMembers.add(levelInGroupI.getName());
        }
        // calculate the node name for this new level group node
        String mgNodeName = getInitialEditVersionOfLevelGroupNodeName(dimMembers);
        // create the node
        AVCacheLevelGroupNode lgNode = new AVCacheLevelGroupNode(prov,
                                                                 mgNodeName,
                                                                 analyticView);
        lgNode.setLevelTuple(dimMembers);
        // set the process mode after the tuples have been added
        lgNode.setLevelGroupProcessMode(lgI.getCacheLevelGroupProcessMode());
        // Level groups are appended in the order the cache measure group returns them.
        cacheNavigatorModel.insertNodeInto(lgNode, mgNode, mgNode.getChildCount());
        // reload the model
        cacheNavigatorModel.reload();
      }
    }
    // set the tree expansion
    if(cacheRootNode.getChildCount() > 0) {
      // Rows exist only once nodes are present, so expansion is skipped for a view with no cache
      // measure groups.
      setTreeExpanded();
    }
    // select the root node
    Object[] path = {cacheRootNode};
    TreePath treePath = new TreePath(path);
    // Selecting the root goes through valueChanged. This disables remove and add level tuple, and
    // passes the root to the change handler.
    cacheNavigator.setSelectionPath(treePath);
    cacheNavigator.repaint();
  }

  /**
   * Method to generate a full measure list. This is required when the only measure
   * shown is an active ALL measure.
   *
   * @return
   */
  private AVCacheMeasureGroupMeasure[] reinstateFullMeasureList()
  {
    // Sized to the view's measure count and filled in the view's order, so with 3 measures every
    // slot 0 to 2 is set.
    AVCacheMeasureGroupMeasure[] fullMeasures = new AVCacheMeasureGroupMeasure[analyticView.getMeasures().length];
    int measureCount = 0;
    // create a cache measure group measure for each analytic view measure
    for(AVMeasure avMI : analyticView.getMeasures()) {
      String miName = avMI.getName();
      fullMeasures[measureCount] = new AVCacheMeasureGroupMeasure(miName);
      measureCount++;
    }
    return fullMeasures;
    }

  /**
   * Accessor method.
   *
   * @return JTree
   */
  protected JTree getCacheNavigator() {
    return cacheNavigator;
  }

  /**
   *  @param     node
   *             Cache node handling updates from the
   *             AV Cache Editor.
   *
   *             Show any updates made from an analytic view cache
   *             editor (e.g. the measure group editor).
   */
  public void showObjectEditorUpdates(AbstractAVNavigatorCacheModelNode node)
  {
    // for measure group nodes
    if(node.getModelNodeType().equals("MeasureGroupNodeType")) {
      String nodeName = getUpdatedMeasureGroupNodeName((AVCacheMeasureGroupNode)node);
      // set the name of the selected node's user object to the calculated name
      selectedNavigatorNode.setUserObject(nodeName);
    }
    // for level groups nodes
    else if(node.getModelNodeType().equals("LevelsNodeType")){
      String nodeName = getUpdatedLevelGroupNodeName((AVCacheLevelGroupNode)node);
      // set the name of the selected node's user object to the calculated name
      selectedNavigatorNode.setUserObject(nodeName);
    }
    // reload the model
    cacheNavigatorModel.reload();
    // set as expanded
    setTreeExpanded();
    // repaint the selected node
    repaintSelectedNode();
  }

  /**
   * Re-selects and repaints the selected navigator node later on the
   * event dispatch thread.
   *
   */
  private void repaintSelectedNode()
  {
    // Deferred to the event dispatch thread so it runs after the reload and expansion above have
    // been handled. The selection is then set again on a tree whose structure has just been
    // replaced.
    SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                // Set before touching the selection so valueChanged returns at once. Otherwise
                // re-selecting the same node would send it to the change handler again and trigger
                // a re-layout. It must be reset on the last line, or every later selection would
                // be ignored.
                repaintSelectedNodeProcessing = true;
                TreePath treePath = new TreePath(selectedNavigatorNode.getPath());
                cacheNavigator.setSelectionPath(treePath);
                cacheNavigator.revalidate();
                cacheNavigator.repaint();
                repaintSelectedNodeProcessing = false;
              }
            });

   }


  /**
   * Set the tree as fully expanded.
   */
  protected void setTreeExpanded()
  {
    // iterate through tree rows and set to visible
    for(int i = 0; i < cacheNavigator.getRowCount(); i++) {
      // getRowCount is read on every pass. Rows revealed by expanding a node are visited too, so
      // nested levels also end up expanded.
      cacheNavigator.expandRow(i);
    }
  }

  /**
   * Handle selection event and populate the main editor
   * card layout with the selected object details.
   *
   * @param e
   *          TreeSelectionEvent instance.
   */
  public void valueChanged(TreeSelectionEvent e)
  {
    // set the current selected navigator node
    TreePath treePath = null;
    // return early if we are re-touching the current selection as we need
    // ignore this to avoid triggering re-layout
    if(repaintSelectedNodeProcessing == true) {
      // Only the repaint in repaintSelectedNode sets this flag. While it is set, button states and
      // the change handler are left exactly as they were.
      return;
    }
    if((treePath = e.getNewLeadSelectionPath()) != null) {
      selectedNavigatorNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
      if(selectedNavigatorNode != null) {
        // Every node's user object is expected to be its String label, because selection, add and
        // remove all decide by that label.
        String nodeName = (String)selectedNavigatorNode.getUserObject();
        // if selected object is not measure group cache root node then enable
        // the add menu item
        if(!nodeName.equalsIgnoreCase(MEASURE_GROUP_CACHE))
          addLevelTupleMenuItem.setEnabled(true);
        else
          addLevelTupleMenuItem.setEnabled(false);

        // if selected object is measure group cache root
        // then disable the remove button
        if(nodeName.equalsIgnoreCase(MEASURE_GROUP_CACHE)) {
          // if generic root node do not delete
          removeButton.setEnabled(false);
        }
        else if(nodeName.startsWith(LEVELS)) {
          // if parent node for levels has only one child,
          // node delete is not permitted
          if(((DefaultMutableTreeNode)selectedNavigatorNode.
              getParent()).getChildCount() == 1) {
            removeButton.setEnabled(false);
          }
          else {
            // enable the remove button
            removeButton.setEnabled(true);
          }
        }
        // otherwise enable the remove button
        else {
          removeButton.setEnabled(true);
        }
        // get the node being selected and pass to the main
        // panel to be rendered
        AbstractAVNavigatorCacheModelNode newNode = (AbstractAVNavigatorCacheModelNode)selectedNavigatorNode;
        // pass the changed node for rendering
        navigationChangeHandler.navigatorNodeChanged(newNode);
      }
    }
  }

  /**
   * Return a new Measure Group node name which reflects the default
   * value i.e. all measures are shown.
   *
   * @return String
   */
  protected String getDefaultMeasureGroupNodeName()
  {
    // measure string
    String measureString = null;
    // Result has the form "<measure group label> - <all measures label>", the label used for newly
    // added measure groups.
    StringBuffer sb = new StringBuffer();
    sb.append(MEASURE_GROUP + " - ");
    // indicate that all measures are show
    sb.append(HCSArb.getString("AV_CACHE_NAVIGATOR_ALL_MEASURES_SELECTED"));
    return sb.toString();
  }

  /**
   *
   * Calculate the name of the measure group to be
   * displayed. The name should list the first n measures of the
   * measure group, where n = MAX_MEASURE_NAMES_TO_SHOW, to the value
   * defined above.
   *
   * @param mgMeasures
   * @return String
   */
  private String getInitialEditVersionOfMeasureGroupNodeName(AVCacheMeasureGroupMeasure[] mgMeasures,
                                                      boolean allSelected)
  {
    // measure string
    String measureString = null;
    StringBuffer sb = new StringBuffer();

    sb.append(MEASURE_GROUP + " - ");
    // iterate through the measure names to be displayed, but only for a limited
    // number of measure names.
    int measureCount = 0;
    // if all measures are not selected build up a list
    if(!allSelected) {
      for(AVCacheMeasureGroupMeasure mgmetI : mgMeasures) {
        // At most MAX_MEASURE_NAMES_TO_SHOW names are listed, with no marker for the rest. For 10
        // measures A to J the label ends "A, B, C, D, E, F, G, H". Names are shown in the
        // provider's external form.
        sb.append(prov.getExternalName(mgmetI.getName()) + ", ");
        measureCount++;
        if(measureCount == MAX_MEASURE_NAMES_TO_SHOW) {
          break;
        }
      }
      if(measureCount > 0) {
        // remove trailing comma
        measureString = sb.toString().substring(0, sb.length() - 2);
      }
      else {
        // set the root 'generic' label value
        measureString = MEASURE_GROUP;
      }
    }
    else {
      sb.append(HCSArb.getString("AV_CACHE_NAVIGATOR_ALL_MEASURES_SELECTED"));
      measureString = sb.toString();
    }
    return measureString;
  }


  /**
   * Generate an updated name for the measure group node. This name reflects
   * either a list of measures to be shown or the 'ALL' option. The latter
   * is showed when all measures are to be cached.
   * @param measureGroupNode
   * @return
   */
  private String getUpdatedMeasureGroupNodeName(AVCacheMeasureGroupNode measureGroupNode)
  {
    // measure string
    String measureString = null;
    StringBuffer sb = new StringBuffer();
    sb.append(MEASURE_GROUP + " - ");
    // iterate through the measure names to be displayed, but only for a limited
    // number of measure names.
    int measureCount = 0;
    List<AVBaseMeasure> mgMeasures = measureGroupNode.getMeasures();
    // if all measures are not selected, build up a list
    // otherwise the list should be limited to 'ALL'
    if(mgMeasures.size() != 1 ||
       mgMeasures.get(0).isALLMeasure() == false
       ) {
      for(AVBaseMeasure mgmetI : mgMeasures) {
        // use mgmetI, as this could be a valid measure that exists in the new state
        sb.append(prov.getExternalName(mgmetI.getName()) + ", ");
        measureCount++;
        if(measureCount == MAX_MEASURE_NAMES_TO_SHOW) {
          break;
        }
      }
      if(measureCount > 0) {
        // remove trailing comma
        measureString = sb.toString().substring(0, sb.length() - 2);
      }
      else {
        // set the root 'generic' label value
        measureString = MEASURE_GROUP;
      }
    }
    else {
      sb.append(HCSArb.getString("AV_CACHE_NAVIGATOR_ALL_MEASURES_SELECTED"));
      measureString = sb.toString();
    }
    return measureString;
  }

  /**
   *  @param     dimMembers
   *             List of dimension member names selected for the level group.
   *
   *             Calculate the node name for the level group node.
   *
   * @return
   */
  private String getInitialEditVersionOfLevelGroupNodeName(List<String> dimMembers)
  {
    // level string
    String levelString = null;

    StringBuffer sb = new StringBuffer();
    sb.append(LEVELS + " - ");
    // iterate through the level names to be displayed
    int memberCount = 0;
    for(String dimMI : dimMembers) {
      // Each entry reads "alias.level", with both parts taken from the level tuple string by
      // static helpers. For two entries the label is "<levels> - a.x, b.y".
      sb.append(AVCacheLevelGroupNode.getDimensionHierarchyAlias(dimMI) + ".");
      sb.append(AVCacheLevelGroupNode.getLevelName(dimMI) + ", ");
      memberCount++;
    }
    // An empty tuple gives just the levels label, which is how freshly added level groups are
    // named.
    if(memberCount > 0) {
      levelString = sb.toString().substring(0, sb.length() - 2);
    }
    else {
      // set the root 'generic' label value
      levelString = LEVELS;
    }
    return levelString;
  }

  /**
   * Same rule as getInitialEditVersionOfLevelGroupNodeName, but the names come from the node's
   * current level tuple.
   */
  protected String getUpdatedLevelGroupNodeName(AVCacheLevelGroupNode model)
  {
    // level string
    String levelString = null;
    StringBuffer sb = new StringBuffer();
    sb.append(LEVELS + " - ");
    // iterate through the level names to be displayed
    int memberCount = 0;
    for(String dimMI : model.getLevelTuple()) {
      sb.append(AVCacheLevelGroupNode.getDimensionHierarchyAlias(dimMI) + ".");
      sb.append(AVCacheLevelGroupNode.getLevelName(dimMI) + ", ");
      memberCount++;
    }
    if(memberCount > 0) {
      levelString = sb.toString().substring(0, sb.length() - 2);
    }
    else {
      // set the root 'generic' label value
      levelString = LEVELS;
    }
    return levelString;
  }




  /**
   * Panel layout code.
   */
  private void layoutComponents()
  {
    // set layout manager
    setLayout(new GridBagLayout());
    // type constraints
    GridBagConstraints type = new GridBagConstraints();
    // default label
    type.gridx = 0;
    type.gridy = 0;
    type.gridwidth = 1;
    type.gridheight = 1;
    type.weightx = 0.0;
    type.weighty = 0.0;
    type.anchor = GridBagConstraints.NORTHEAST;
    type.insets = new Insets(5,5,5,5);
    type.fill = GridBagConstraints.HORIZONTAL;

    // The header label takes all spare width, so the button panel in column 1 stays at its
    // preferred size on the right.
    type.weightx = 1.0;
    add(new JLabel(HCSArb.getString("AV_CACHE_NAVIGATOR_HEADER_LABEL")), type);
    type.weightx = 0.0;
    type.gridx = 1;
    add(getAddRemoveButtonPanel(), type);
    // set the top level cache root
    cacheRootNode = new AVCacheRootNode(MEASURE_GROUP_CACHE);
    // set up the measure navigator
    cacheNavigatorModel = new DefaultTreeModel(cacheRootNode);
    // The root label doubles as the marker that selection, add and remove use to recognise the
    // root.
    cacheNavigator = new JTree(cacheNavigatorModel);
    // set the appropriate icons
    cacheNavigator.setCellRenderer(new MyTreeCellRenderer());
    // set the root node as selected
    Object[] path = {cacheRootNode};
    TreePath treePath = new TreePath(path);
    // Selected before the listener is added, so building the panel sends no selection event to the
    // change handler.
    cacheNavigator.setSelectionPath(treePath);
    // add a selection listener to the navigator
    cacheNavigator.addTreeSelectionListener(this);
    // get the control holder
    JPanel navigatorControlHolder;
    navigatorControlHolder = getCacheNavigatorTreePanel();
    // render in scroll pane
    JScrollPane controlScrollPane = new JScrollPane(navigatorControlHolder);
    // add panel to top of dialog
    type.gridx = 0;
    // The tree goes in row 1 and spans both columns. It takes all vertical space and fills both
    // directions.
    type.gridy++;
    type.weighty = 1.0;
    type.anchor = GridBagConstraints.NORTHWEST;
    type.gridwidth = 2;
    type.fill = GridBagConstraints.BOTH;
    add(controlScrollPane, type);
  }

  /**
   *  @return
   *  Return a panel showing add and remove buttons for the cache
   *  navigator.
   */
  private JPanel getAddRemoveButtonPanel()
  {
    // panel for add / restore buttons
    JPanel panel = new JPanel();
    // layout the components of the panel
    panel.setLayout(new GridBagLayout());
    // type constraints
    GridBagConstraints type = new GridBagConstraints();
    // default label
    type.gridx = 0;
    type.gridy = 0;
    type.gridwidth = 1;
    type.gridheight = 1;
    type.weightx = 0.0;
    type.weighty = 0.0;
    type.insets = new Insets(0,0,0,0);
    type.fill = GridBagConstraints.NONE;

    // add a measure group to the navigation tree
    List<JMenuItem> addMenuItems = new ArrayList<JMenuItem>();

    // add measure group item
    JMenuItem addMeasureGroupMenuItem =
        new JMenuItem(HCSArb.getString("AV_CACHE_NAVIGATOR_MENU_ADD_MEASURE_GROUP"));
    addMeasureGroupMenuItem.addActionListener(new ActionListener()
                     {
                       public void actionPerformed(ActionEvent e)
                       {
                         TreePath treePath = cacheNavigator.getSelectionPath();
                         // get the currently selected node
                         DefaultMutableTreeNode rootMeasureGroupNode = (DefaultMutableTreeNode)treePath.
                                                       getLastPathComponent();
                         if(rootMeasureGroupNode != null) {
                           // A new measure group starts with the all measures label. No measures
                           // are set on it here.
                           AVCacheMeasureGroupNode newMeasureGroup = new AVCacheMeasureGroupNode(
                               analyticView,
                               getDefaultMeasureGroupNodeName());

                           // insert new measure group node into navigator model
                           cacheNavigatorModel.insertNodeInto(newMeasureGroup, cacheRootNode,
                                                              cacheRootNode.getChildCount());
                           // reload the model so that it reflects the inserted node
                           cacheNavigatorModel.reload();
                           // get tree path for newly added node
                           Object[] newNodePath = {cacheRootNode, newMeasureGroup};
                           TreePath nodeTreePath = new TreePath(newNodePath);
                           setTreeExpanded();
                           // leave the newly added measure group as selected. The node needs to have
                           // its path set using the new node path
                           if(nodeTreePath != null) {
                             // set the newly added node to be the lead selection path
                             setNewSelectedNode(nodeTreePath);
                           }
                           // create new child node for the currently selected node
                           // and then add to navigator model
                           DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)cacheNavigator.getSelectionPath().
                                               getLastPathComponent();
                           // insert new child node into navigator model as a child of the
                           // previous node in the tree. Create new Level Group as default
                           AVCacheLevelGroupNode childLevelGroupNode =
                               new AVCacheLevelGroupNode(prov, LEVELS, analyticView);
                           // set friendly version of node name based on dimension attributes
                           // selected
                           String nodeName = getUpdatedLevelGroupNodeName(childLevelGroupNode);
                           childLevelGroupNode.setUserObject(nodeName);

                           cacheNavigatorModel.
                               insertNodeInto(childLevelGroupNode, childNode, childNode.getChildCount());
                           // reload the model so that it reflects the inserted node
                           cacheNavigatorModel.reload();
                           setTreeExpanded();
                           // leave the newly added measure group as selected
                           if(nodeTreePath != null) {
                             // set the newly added node to be the lead selection path
                             setNewSelectedNode(nodeTreePath);
                           }
                         }
                       }
                     });
    addMenuItems.add(addMeasureGroupMenuItem);

    // add level tuple menu item
    addLevelTupleMenuItem =
        new JMenuItem(HCSArb.getString("AV_CACHE_NAVIGATOR_MENU_ADD_LEVEL_TUPLE"));
    // enabled will be varied depending on navigator selection
    addLevelTupleMenuItem.setEnabled(false);
    // add an action listener which adds a level group node relative
    // to the selected cache object
    addLevelTupleMenuItem.addActionListener(new ActionListener()
                     {
                       public void actionPerformed(ActionEvent e)
                       {
                         TreePath treePath = cacheNavigator.getSelectionPath();
                         // get the currently selected node
                         DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)treePath.
                                                       getLastPathComponent();
                         if(currentNode != null) {
                           String nodeName = (String)currentNode.getUserObject();
                           // Choice is by label prefix. Measure group labels start with
                           // MEASURE_GROUP, and the root's label is excluded because this item is
                           // disabled on the root.
                           if(nodeName.startsWith(MEASURE_GROUP)) {
                             // new tuple member should be added as a child
                             AVCacheLevelGroupNode childLevelGroupNode =
                                 new AVCacheLevelGroupNode(prov, LEVELS, analyticView);
                             // set the label based on the selected dimension hierarchies
                             String childNodeName = getUpdatedLevelGroupNodeName(childLevelGroupNode);
                             childLevelGroupNode.setUserObject(childNodeName);
                             cacheNavigatorModel.
                                 insertNodeInto(childLevelGroupNode, currentNode, currentNode.getChildCount());
                             // reload the model so that it reflects the inserted node
                             cacheNavigatorModel.reload();
                             // get the tree path for the newly inserted node
                             Object[] newNodePath = {cacheRootNode, currentNode, childLevelGroupNode};
                             TreePath nodeTreePath = new TreePath(newNodePath);
                             setTreeExpanded();
                             // leave the newly added level as selected. Re-set the node path to reflect
                             // the most recently added node
                             if(nodeTreePath != null) {
                               // set the newly added node to be the lead selection path
                               setNewSelectedNode(nodeTreePath);
                             }
                           }
                           // insert a new sibling to the currently selected node
                           else if(nodeName.startsWith(LEVELS)) {
                             // new tuple group should be added as a sibling
                             AVCacheLevelGroupNode newLevelGroupNode =
                                 new AVCacheLevelGroupNode(prov,
                                                           LEVELS,
                                                           analyticView);
                             // set the label based on the selected dimension hierarchies
                             String newNodeName = getUpdatedLevelGroupNodeName(newLevelGroupNode);
                             newLevelGroupNode.setUserObject(newNodeName);
                             // get parent node in order to allow insertion of sibling
                             DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
                                                                   currentNode.getParent();
                             // insert new child node into navigator model as a child of the
                             // previous node in the tree
                             cacheNavigatorModel.
                                 insertNodeInto(newLevelGroupNode, parentNode,
                                                parentNode.getChildCount());
                             // reload the model so that it reflects the inserted node
                             cacheNavigatorModel.reload();
                             // get the tree path for the newly inserted node
                             Object[] newSiblingNodePath = {cacheRootNode, parentNode, newLevelGroupNode};
                             TreePath siblingTreePath = new TreePath(newSiblingNodePath);
                             setTreeExpanded();
                             // leave the newly added level as selected. Re-set the node path to reflect
                             // the most recently added node
                             if(siblingTreePath != null) {
                               // set the newly added node to be the lead selection path
                               setNewSelectedNode(siblingTreePath);
                             }
                           }
                         }
                       }
                     });
    addMenuItems.add(addLevelTupleMenuItem);

    addButton = ButtonMenu.createButtonMenu(null,
                                            OracleIcons.getIcon("add.png"),
                                            addMenuItems);
    addButton.setToolTipText(HCSArb.getString("AV_CACHE_NAVIGATOR_ADD_BUTTON_TOOLTIP"));


    removeButton =
        new JButton(OracleIcons.getIcon("delete.png"));
        removeButton.setToolTipText(HCSArb.getString("AV_CACHE_NAVIGATOR_REMOVE_BUTTON_TOOLTIP"));
        // disabled by default, until a cache object is selected
        removeButton.setEnabled(false);

    // add the add button with fixed width
    type.anchor = GridBagConstraints.NORTHWEST;
    panel.add(addButton, type);

    type.gridx = 1;
    // Fixed 5 pixel gap between the add and remove buttons.
    panel.add(Box.createRigidArea(new Dimension(5, 16)), type);
    // add the remove button with fixed width
    type.gridx = 2;
    panel.add(removeButton, type);

    // add the listener for the remove button which removes a
    // single cache object from the navigation tree
    removeButton.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               TreePath treePath = cacheNavigator.getSelectionPath();
                               // holder for selected path following remove
                               TreePath pathFollowingRemoval = null;
                               // get the currently selected node
                               DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)treePath.
                                                             getLastPathComponent();
                               if(currentNode != null) {
                                 String nodeName = (String)currentNode.getUserObject();
                                 // the root node is never removed
                                 if(!nodeName.equalsIgnoreCase(MEASURE_GROUP_CACHE)) {
                                   // get the sibling object following the selected node,
                                   // if available and then get the path of this sibling
                                   // as this can be set as the selected object
                                   // otherwise use the previous node
                                   if(currentNode.getNextSibling() != null) {
                                     DefaultMutableTreeNode nextNode = currentNode.getNextSibling();
                                     pathFollowingRemoval = new TreePath(nextNode.getPath());
                                   }
                                   else if(currentNode.getPreviousSibling() != null) {
                                     // use the previous sibling node
                                     DefaultMutableTreeNode previousNode = currentNode.getPreviousSibling();
                                     pathFollowingRemoval = new TreePath(previousNode.getPath());
                                   }
                                   else {
                                     // use the parent node
                                     DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentNode.getParent();
                                     pathFollowingRemoval = new TreePath(parentNode.getPath());
                                   }
                                   // remove the node from the parent node
                                   cacheNavigatorModel.removeNodeFromParent(currentNode);
                                   // reload the model after removing the node
                                   cacheNavigatorModel.reload();
                                 }

                                 // This runs even when the root was selected. In that case
                                 // pathFollowingRemoval stays null and the selection is left
                                 // unchanged.
                                 setTreeExpanded();
                                 // set the path that reflects the node adjacent
                                 // to the remove sibling
                                 if(pathFollowingRemoval != null) {
                                   // set the previous node as selected
                                   setNewSelectedNode(pathFollowingRemoval);
                                 }
                               }
                             }
                           });
    return panel;
  }

  /**
   *  @param     treePath
   *  Set the supplied node as the selected one and repaint
   *  the tree.
   */
  private void setNewSelectedNode(TreePath treePath)
  {
    // set the selected objects
    cacheNavigator.setSelectionPath(treePath);
    // cause repaint
    cacheNavigator.repaint();
  }

  /**
   * @return JPanel
   *
   * Returns panel containing cache navigator tree.
   */
  private JPanel getCacheNavigatorTreePanel()
  {
    JPanel panel = new JPanel();
    // layout the components of the panel
    panel.setLayout(new GridBagLayout());
    // type constraints
    GridBagConstraints type = new GridBagConstraints();
    // default label
    type.gridx = 0;
    type.gridy = 0;
    type.gridwidth = 1;
    type.gridheight = 1;
    type.weightx = 1.0;
    type.weighty = 1.0;
    type.anchor = GridBagConstraints.NORTHWEST;
    type.insets = new Insets(0,0,0,0);
    type.fill = GridBagConstraints.BOTH;

    panel.add(cacheNavigator, type);

    return panel;
  }


  /**
   * Inner class for formatting cells in the navigator tree panel.
   */
  protected class MyTreeCellRenderer extends DefaultTreeCellRenderer
  {
    // measure group folder icon
    private Icon folderIcon;
    { folderIcon = HCSNavigatorResource.getIcon("AV_CACHE_MEASURE_GROUP_ICON"); }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                       boolean sel,
                       boolean expanded,
                       boolean leaf, int row,
                       boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel,
                                         expanded, leaf, row,
                                         hasFocus);
      // if node type does not start with the levels label, apply MG icon
      if(!((AbstractAVNavigatorCacheModelNode)value).getModelNodeType().
         startsWith(LEVELS)) {
        setIcon(folderIcon);
      }

      return this;
    }
  }

}
