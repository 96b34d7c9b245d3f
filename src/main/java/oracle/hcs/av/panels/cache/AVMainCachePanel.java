/*
 * Hosts the analytic view's cache editor: a navigator tree of cache measure groups on top and an
 * object editor for the selected node below, in a vertical split. As the navigator's selection
 * handler, it forwards each selected node to the object editor. initialisePanel fills both
 * children only on first use or when the view's cache groups are missing or flagged with a life
 * cycle edit, so changes held in the tree survive later calls. commitPanel converts the tree back
 * into AVCacheMeasureGroup objects on the view being edited.
 */
package oracle.hcs.av.panels.cache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JSplitPane;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroup;
import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheLevelGroupNode;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupMeasure;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupNode;
import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;

public class AVMainCachePanel 
extends BaseEditorPanel<AnalyticView>
implements NavigatorCacheSelectionChangeHandler
{
  private AVNavigatorCachePanel navigatorCachePanel;
  private AVObjectEditorCachePanel objectEditorCachePanel;
  
  /**
   * Set after the first full initialisation; from then on, children are refilled only when
   * isReinitializationNeeded says so.
   */
  private boolean isInitialized;
  
  public AVMainCachePanel()
  {
    super();
    layoutCachePanels();
  }

  protected void initialisePanel()
  {
    AnalyticView updatedObject = getUpdatedObject();
    // A new controller around the navigator is built on each call, but it reaches the object
    // editor only when the panels are refilled.
    AVCacheController cacheController = new AVCacheController(navigatorCachePanel);
    DBObjectProvider prov = getProvider();

    if (!this.isInitialized || isReinitializationNeeded(updatedObject))
    {
      navigatorCachePanel.initialisePanel(updatedObject, prov);
      objectEditorCachePanel.initialisePanel(updatedObject, cacheController, prov);
      this.isInitialized = true;
    }
  }

  /**
   * True when there are no cache measure groups (null or empty array) or when any group reports a
   * life cycle edit; the loop stops at the first such group.
   */
  private boolean isReinitializationNeeded(AnalyticView analyticView)
  {
    boolean isNeeded = false;
    AVCacheMeasureGroup[] cacheMeasureGroups = analyticView.getCacheMeasureGroups();
    if (cacheMeasureGroups == null || cacheMeasureGroups.length == 0)
    {
      isNeeded = true;
    }
    else
    {
      for (AVCacheMeasureGroup cmg : cacheMeasureGroups)
      {
        if (cmg.getLifeCycleEditOccurred())
        {
          isNeeded = true;
          break;
        }
      }
    }
    return isNeeded;
  }
  
  public void clearObjectEditorPanel()
  {
    objectEditorCachePanel.clearObjectEditorPanel();
  }
  
  @Override
  protected void commitPanel()
  {
    AnalyticView updatedObject = getUpdatedObject();
    // Each direct child of the tree root is cast to a measure group node; their order becomes the
    // order of the stored array.
    AbstractAVNavigatorCacheModelNode rootNode = (AbstractAVNavigatorCacheModelNode)navigatorCachePanel.getCacheNavigator().getModel().getRoot();
    List<AVCacheMeasureGroupNode> cmgNodes = new ArrayList<AVCacheMeasureGroupNode>();
    if (rootNode.getChildCount() > 0)
    {
      Enumeration children = rootNode.children();
      while (children.hasMoreElements())
      {
        cmgNodes.add((AVCacheMeasureGroupNode)children.nextElement());
      }
      List<AVCacheMeasureGroup> modelList = new ArrayList<AVCacheMeasureGroup>();
      for (AVCacheMeasureGroupNode cmgn : cmgNodes)
      {
        modelList.add(buildCacheMeasureGroup(cmgn));
      }
      
      updatedObject.setCacheMeasureGroups(modelList.toArray(new AVCacheMeasureGroup[0]));
    }
    else
    {
      // With an empty tree the view's cache groups are set to null rather than to an empty array.
      updatedObject.setCacheMeasureGroups(null);
    }
    objectEditorCachePanel.stopCellEditing();
  }
  
  /**
   * Copies the node's all-selected flag onto the group and onto every measure, which are recorded
   * by name only. Each child level group node becomes an AVCacheLevelGroup holding one hierarchy
   * level per tuple item, each built with the constant 1, plus the node's process mode.
   */
  private AVCacheMeasureGroup buildCacheMeasureGroup(AVCacheMeasureGroupNode cmgNode)
  {
    AVCacheMeasureGroupMeasure[] cacheMeasureGroupMeasures = null;
    AVCacheMeasureGroup cacheMeasureGroup = new AVCacheMeasureGroup();
    if (cmgNode.areAllMeasuresSelected())
    {
      cacheMeasureGroup.setCacheMeasureGroupAllSelected(true);
    }
    else
    {
      cacheMeasureGroup.setCacheMeasureGroupAllSelected(false);
    }
    List<AVBaseMeasure> measures = cmgNode.getMeasures();
    AVCacheMeasureGroupMeasure[] cmgMeasures = null;
    List<AVCacheMeasureGroupMeasure> modelList = new ArrayList<AVCacheMeasureGroupMeasure>();
    for (AVBaseMeasure bm : measures)
    {
      AVCacheMeasureGroupMeasure cmgm = new AVCacheMeasureGroupMeasure(bm.getName());
      if (cmgNode.areAllMeasuresSelected())
      {
        cmgm.setCacheMeasureGroupAllActive(true);
      }
      else
      {
        cmgm.setCacheMeasureGroupAllActive(false);
      }
      modelList.add(cmgm);
    }
    cmgMeasures = modelList.toArray(new AVCacheMeasureGroupMeasure[0]);
    cacheMeasureGroup.setCacheMeasureGroupMeasures(cmgMeasures);
      
    List<AVCacheLevelGroup> cacheLevelGroups = new ArrayList<AVCacheLevelGroup>();
    Enumeration children = cmgNode.children();
    while (children.hasMoreElements())
    {
      AVCacheLevelGroupNode clgn = (AVCacheLevelGroupNode)children.nextElement();
      List<AVCacheLevelGroupDimHierLevel> cacheLevelGroupHierLevels = new ArrayList<AVCacheLevelGroupDimHierLevel>();
      for (String levelTupleItem : clgn.getLevelTuple())
      {
        AVCacheLevelGroupDimHierLevel clgdhl = new AVCacheLevelGroupDimHierLevel(levelTupleItem, 1);
        cacheLevelGroupHierLevels.add(clgdhl);
      }
      AVCacheLevelGroup cacheLevelGroup = new AVCacheLevelGroup();
      cacheLevelGroup.setCacheLevelGroupHierLevels(cacheLevelGroupHierLevels.toArray(new AVCacheLevelGroupDimHierLevel[0]));
      cacheLevelGroup.setCacheLevelGroupProcessMode(clgn.getLevelGroupProcessMode());
      cacheLevelGroups.add(cacheLevelGroup);
    }
    cacheMeasureGroup.setCacheLevelGroups(cacheLevelGroups.toArray(new AVCacheLevelGroup[0]));

    return cacheMeasureGroup;
  }
  
  /**
   * Called by the navigator when its selection changes; the object editor decides what to show for
   * the node.
   */
  @Override
  public void navigatorNodeChanged(AbstractAVNavigatorCacheModelNode navNode)
  {
    objectEditorCachePanel.updateObjectEditorPanel(navNode);
  }
  
  /**
   * The navigator is built with this panel as its selection handler and registered with the base
   * panel's component factory; the divider starts 200 pixels from the top.
   */
  private void layoutCachePanels()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.BOTH;

    
    navigatorCachePanel = new AVNavigatorCachePanel(this);
    objectEditorCachePanel = new AVObjectEditorCachePanel();
    
    JSplitPane navigatorSplitPane = new JSplitPane();
    navigatorSplitPane.setLeftComponent(navigatorCachePanel);
    navigatorSplitPane.setRightComponent(objectEditorCachePanel);
    navigatorSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    navigatorSplitPane.setDividerLocation(200);
    add(navigatorSplitPane, gbc);

    getComponentFactory().registerComponent(navigatorCachePanel, "cacheMeasureGroups");
  }


}
