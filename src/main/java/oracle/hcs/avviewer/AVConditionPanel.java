/*
 * Builds the dimension-condition editor of the data viewer: a toolbar to run the query and to add
 * or remove conditions, above a tree of condition templates loaded from a template resource.
 * setupTemplates must run before layoutComponents, because the template view that layoutDisplay
 * builds needs the template context, hyper context and parameter values that setupTemplates
 * creates. Edits made in the template view come back through propertyChange, which relays them to
 * this panel's own listeners. Tree selection decides which add actions are offered and whether
 * remove is enabled, while canUnselect and canRemove keep some other top-level condition included.
 */
package oracle.hcs.avviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.preferences.HCSPreferenceSettings;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.templateview.BaseTemplateHyperView;
import oracle.hcs.templates.templateview.TemplateContext;
import oracle.hcs.templates.templateview.TemplateGroupHyperView;
import oracle.hcs.templates.templateview.TemplateHyperContext;
import oracle.hcs.templates.templateview.TemplateHyperContextImpl;
import oracle.hcs.templates.templateview.TemplateJTree;
import oracle.hcs.templates.templateview.TemplateListHyperView;
import oracle.hcs.templates.templateview.TemplateMetadata;
import oracle.hcs.templates.templateview.TemplateViewNode;
import oracle.hcs.util.ButtonMenu;
import oracle.hcs.util.Resources;
import oracle.ide.config.Preferences;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.icons.OracleIcons;

public class AVConditionPanel extends JPanel implements PropertyChangeListener, TreeSelectionListener 
{

  private static final Logger LOG = Logger.getLogger(AVConditionPanel.class.getName());
  
  private AVViewerPanel avViewerPanel;
  private TemplateListHyperView templateListHyperView;
  private TemplateJTree tree;
  private JButton runButton;
  private ButtonMenu addButton;
  private JButton removeButton;
  private JScrollPane treeScrollPane;
  private JLabel headerLabel;
  /**
   * Receivers of the template events that propertyChange relays; they live in this list because
   * addPropertyChangeListener is overridden below.
   */
  private List<PropertyChangeListener> listeners;
  private Resources resources;
  private TemplateContext templateContext;
  private TemplateHyperContextImpl thcontext;
  private ParamValue globalParamValue;
  /**
   * While true, propertyChange reopens the editor on the selected tree path and applies the
   * include guard; the remove button also passes this flag to removeTemplateView.
   */
  private boolean treeStyle = true;
  private JCheckBox displayStyleCheckBox;
  private JCheckBox treeDirectSelectionCheckBox;
 
  /**
   * Order matters: setupTemplates fills templateContext, thcontext and globalParamValue, and
   * layoutComponents passes all three to the TemplateListHyperView it builds; a failure in
   * setupTemplates propagates out of the constructor.
   */
  public AVConditionPanel(AVViewerPanel strmAVViewerPanel, Resources strmResources) throws SQLException, IOException, DBException
  {
    avViewerPanel = strmAVViewerPanel;
    listeners = new ArrayList<PropertyChangeListener>();
    resources = strmResources;
    setupTemplates(avViewerPanel.getDatabase());
    layoutComponents();
  }
  
  /**
   * Overrides the JComponent method, so listeners go only into this panel's list and are told just
   * of the four template events relayed by propertyChange.
   */
  public void addPropertyChangeListener(PropertyChangeListener strmPropertyChangeListener)
  {
    listeners.add(strmPropertyChangeListener);
  }

  public void propertyChange(PropertyChangeEvent evt) 
  {
    // Only value, include, add and remove events from the template view are relayed; any other
    // property name is ignored.
    if(evt.getPropertyName().equals("VALUE_CHANGED") ||
        evt.getPropertyName().equals("TEMPLATE_INCLUDE") ||
        evt.getPropertyName().equals("TEMPLATE_ADDED") ||
        evt.getPropertyName().equals("TEMPLATE_REMOVED"))
    {
      for (PropertyChangeListener propertyChangeListener : listeners)
        propertyChangeListener.propertyChange(evt);
      if (treeStyle == true)
      {
        // Deferred with invokeLater so editing restarts on the selected path only after the
        // current event has finished dispatching.
        SwingUtilities.invokeLater(new Runnable() 
        {

          public void run() 
          {
            tree.startEditingAtPath(tree.getSelectionPath());
          }
        });
        
        if ( evt.getPropertyName().equals("TEMPLATE_INCLUDE") )
        {
          // No way we should allow all the conditions to be disabled.
          TemplateViewNode TVNode = (TemplateViewNode)tree.getSelectionPath().getLastPathComponent();
          // If the user just excluded a condition and no other top-level condition with children
          // is still included, the source view is switched back to included; the listeners above
          // have already been told of the exclusion by then.
          if ( !canUnselect(TVNode) )
            ((BaseTemplateHyperView)evt.getSource()).setIsIncluded(true);
        }
      }
    }
  }
  
  /**
   * Returns the SQL expression of whichever view layoutDisplay built last.
   */
  public String getQuery() throws SQLException, IOException
  {
    // create the SQL query
    return templateListHyperView.getExpression();
  }

  public int getSelectedCount()
  {
    return templateListHyperView.getSelectedCount(); 
  }
  
  /**
   * Safe to call again to refresh: the hyper context is created only on the first call, the
   * template context is rebuilt on every call from the schema HCSMetadataCache returns for this
   * connection, and the parameter values are fixed on the first call.
   */
  public void setupTemplates(OracleDatabaseImpl strmDBImpl) throws SQLException, IOException, DBException
  {
    if (thcontext == null)
      thcontext = new TemplateHyperContextImpl(strmDBImpl.getConnection(), resources, TemplateHyperContext.ResizeMode.LEGACY);
      
    String strmConnectionName = Connections.getInstance().getConnectionName(strmDBImpl);
    
    AnalyticView analyticView = avViewerPanel.getAV();
    Set preselectedAVHierarchies = avViewerPanel.getPreselectedAVHierarchies();
    
    HCSSchema schema =
        HCSMetadataCache.getUpdatedSchema(strmConnectionName, analyticView.getSchema().getName());
    
    if (templateContext == null)
      templateContext = new TemplateContext(new TemplateMetadata(schema, analyticView, preselectedAVHierarchies), strmDBImpl);
    else
      templateContext.reinitialize(new TemplateMetadata(schema, analyticView, preselectedAVHierarchies));
    
    if (globalParamValue == null)
    {
      HCSPreferenceSettings prefs = HCSPreferenceSettings.getInstance(Preferences.getPreferences());
      
      int dimHierLimit = prefs.getAVDataViewerMaxHierarchies();
      int nHierarchies = preselectedAVHierarchies.size();
      // Example: a preference limit of 3 with 5 preselected hierarchies gives maxHiers 5; with 2
      // preselected it stays 3.
      if (nHierarchies > dimHierLimit)
        // The limit never drops below the number of preselected hierarchies
        dimHierLimit = nHierarchies;
      
      // Both values are captured in final locals here, so once globalParamValue exists, later
      // preference changes do not reach this panel's templates.
      final int maxHierarchies = dimHierLimit;
      
      final int maxRowsDefault = prefs.getAVDataViewerMaxRows();
     
      // Supplies template parameters by key, maxHiers and maxRowsDefault; any other key yields
      // null.
      globalParamValue = new ParamValue()
      {
        public Object getValue(String strmKey)
        {
          if ( strmKey.equals("maxHiers") )
          {
            return new Integer(maxHierarchies);
          }
          if ( strmKey.equals("maxRowsDefault") )
          {
            return new Integer(maxRowsDefault);
          }
          return null;
        }
      };
    }
  }

  public TemplateListHyperView getTemplateListHyperView()
  {
    return templateListHyperView;
  }

  /**
   * Refreshes the page by rebuilding the condition tree.
   */
  public void refreshDataPanel() 
  {
    layoutDisplay(true);
  }
  
  /**
   * Each call discards the displayed condition view and builds a new TemplateListHyperView from
   * dimcondition.xml, located relative to this class. In tree style the view is shown as a
   * TemplateJTree in a scroll pane at grid row 1; otherwise the header label takes row 1 and the
   * view's own panel takes row 2. SQL or IO failures are logged and no new view is shown.
   */
  private void layoutDisplay(boolean strmBTreeStyle)
  {
    // Add and remove are shown only in tree style, where tree selection drives their state.
    addButton.setVisible(strmBTreeStyle);
    removeButton.setVisible(strmBTreeStyle);
    if ( strmBTreeStyle )
    {
      removeDataPanels();

      try
      {
        templateListHyperView = new TemplateListHyperView(templateContext, thcontext, strmBTreeStyle, AVConditionPanel.class, "dimcondition.xml", globalParamValue);
        templateListHyperView.addPropertyChangeListener(this);
        tree = new TemplateJTree(templateListHyperView);
        tree.addTreeSelectionListener(this);

        treeScrollPane = new JScrollPane(tree);
        add(treeScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2,
            2, 2), 0, 0));

        // Deferred so tree.refresh runs on the event thread after the new tree has been added to
        // the panel.
        SwingUtilities.invokeLater(new Runnable() 
        {

          public void run() 
          {
            tree.refresh();
          }
        });
      }
      catch (SQLException ex)
      {
        LOG.log(Level.SEVERE, "layoutDisplay", ex);  
      }
      catch (IOException ex)
      {
        LOG.log(Level.SEVERE, "layoutDisplay", ex);
      }
    }
    else
    {
      removeDataPanels();
      add(headerLabel, new GridBagConstraints(0, 1, 1, 1,
          0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 2, 2, 2), 0, 0));

      try
      {
      templateListHyperView = new TemplateListHyperView(templateContext, thcontext, strmBTreeStyle, AVConditionPanel.class, "dimcondition.xml", globalParamValue);
      templateListHyperView.addPropertyChangeListener(this);
      JPanel panel = templateListHyperView.getPanel();
      add(panel, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      panel.invalidate();
      panel.repaint();
      }
      catch (SQLException ex)
      {
        LOG.log(Level.SEVERE, "layoutDisplay", ex);  
      }
      catch (IOException ex)
      {
        LOG.log(Level.SEVERE, "layoutDisplay", ex);
      }
      headerLabel.invalidate();
      headerLabel.repaint();
    }
  }

  /**
   * Container.remove does nothing for a component that is not a child, so the header label and
   * view panel can be removed even after tree style, where they were never added.
   */
  private void removeDataPanels()
  {
    if ( treeScrollPane != null )
    {
      remove(treeScrollPane);
      // Nulled so that a later call skips this removal.
      treeScrollPane = null;
    }
    if ( templateListHyperView != null )
    {
      remove(headerLabel);
      remove(templateListHyperView.getPanel());
    }
  }
  
  public JButton getRunButton()
  {
    return runButton;
  }
  
  /**
   * Places the toolbar in grid row 0 and leaves rows 1 and 2 to layoutDisplay, which runs at the
   * end.
   */
  private void layoutComponents()
  {
    JToolBar toolBar = new JToolBar();
    runButton = new JButton(OracleIcons.getIcon("run.png"));
    toolBar.add(runButton);
    runButton.setToolTipText(HCSArb.get("AV_DATA_VIEWER_RUN_BUTTON_TIP"));
    
    addButton = new ButtonMenu(null, OracleIcons.getIcon("add.png"), null);
    addButton.setToolTipText(HCSArb.get("AV_DATA_VIEWER_ADD_BUTTON_TIP"));
    toolBar.add(addButton);
    
    removeButton = new JButton(OracleIcons.getIcon("delete.png"));
    removeButton.setToolTipText(HCSArb.get("AV_DATA_VIEWER_REMOVE_BUTTON_TIP"));
    toolBar.add(removeButton);

    AbstractAction avDataViewerRunAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent evt)
      {
        avViewerPanel.runQuery();
      }
    };
    
    // Ctrl+Enter runs the query
    avDataViewerRunAction.putValue(Action.ACCELERATOR_KEY ,  KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK));
    
    runButton.getActionMap().put("runAction", avDataViewerRunAction);
    // Binding in the WHEN_IN_FOCUSED_WINDOW input map lets Ctrl+Enter run the query from any
    // component in the window, not only when the run button has focus.
    runButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke)avDataViewerRunAction.getValue(Action.ACCELERATOR_KEY), "runAction");
    runButton.addActionListener(avDataViewerRunAction);


    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Reads the tree field at click time, so it acts on whichever tree layoutDisplay built
        // last.
        TreeSelectionModel selModel = tree.getSelectionModel();
        if ( selModel.getSelectionPath() == null )
          return;
        Object node = selModel.getSelectionPath().getLastPathComponent();
        if ( node instanceof TemplateViewNode )
        {
          TemplateViewNode TVNode = (TemplateViewNode)node;
          TreeNode parent = TVNode.getParent();
          // Top-level conditions, whose parent is the tree root, are never removed here.
          if (tree.isRoot(parent))
            return;
          BaseTemplateHyperView btHyperView = TVNode.getBaseTemplateHyperView();
          if ( btHyperView != null )
          {
            // The view is first detached from its parent group view, if it has one, and its node
            // is then removed through the DefaultTreeModel so the tree is notified of the change.
            if ( btHyperView.getParentTemplateHyperView() instanceof TemplateGroupHyperView )
            {
              TemplateGroupHyperView tgHyperView = (TemplateGroupHyperView)btHyperView.getParentTemplateHyperView();
              tgHyperView.removeTemplateView(btHyperView, treeStyle);
            }
            ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(TVNode);
          }
        }
      }
    });

    headerLabel = new JLabel(String.format("<html><b>%s</b></html>", HCSArb.get("AV_QUERY_DIMENSION_CONDITION_LABEL")));
    setLayout(new GridBagLayout());
    add(toolBar, new GridBagConstraints(0, 0, 1, 1,
        0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));

    layoutDisplay(true);
  }

  /**
   * Rebuilds the add menu from the selected node's actions: each action not flagged REMOVE becomes
   * a menu item, while a REMOVE action only enables the remove button, and only when this event
   * added the path and canRemove allows it. Example: a node with actions Add and a REMOVE action
   * yields a one-item menu. Nodes that are not TemplateViewNode leave both buttons unchanged.
   */
  public void valueChanged(TreeSelectionEvent event)
  {
    // b is true when the event's path left the selection rather than joined it.
    boolean b = event.isAddedPath()?false:true;
    Object node = event.getPath().getLastPathComponent();

    if ( node instanceof TemplateViewNode )
    {
      TemplateViewNode TVNode = (TemplateViewNode)node;
      List actionList = TVNode.getActions();
      List actionList2 = new ArrayList();
      boolean bEnableRemove = false;
      if ( actionList != null )
      {
        for ( Object actionObj : actionList )
        {
          AbstractAction action = (AbstractAction)actionObj;
          Boolean isRemove = (Boolean) action.getValue("REMOVE");
          // An action with no REMOVE value counts as not a remove action.
          if (isRemove == null)
            isRemove = new Boolean(false);
          if ( isRemove.booleanValue() == false )
          {
            actionList2.add(new JMenuItem(action));
          }
          else
          {
            if ( b == false )
              bEnableRemove = canRemove(TVNode);
          }
        }
      }
      
      addButton.setMenuItems(actionList2);
      // With no non-remove actions, the add menu button is disabled.
      addButton.setEnabled( actionList2.size() > 0 ? true : false);    
      removeButton.setEnabled(bEnableRemove);
    }
  }

  /**
   * A node can only be removed while some other top-level condition stays
   * included, so that not all the conditions can be deleted.
   */
  private boolean canRemove(TemplateViewNode strmTVNode)
  {
    TreeNode parent = strmTVNode.getParent();
    return canUnselect((TemplateViewNode)parent);
  }
  
  /**
   * Scans the root's children other than the given node and returns true at the first one that has
   * children and whose view is included. Example: with top-level conditions A, B and C, where only
   * B has children and is included, canUnselect(A) is true and canUnselect(B) is false. Childless
   * top-level nodes never count.
   */
  private boolean canUnselect(TemplateViewNode strmTVNode)
  {
    TreeNode root = strmTVNode.getRoot();

    int totChilds = root.getChildCount();
    for ( int i=0; i < totChilds; i++ )
    {
      TreeNode child = root.getChildAt(i);

      if ( child.equals(strmTVNode) )
        continue;
      if ( child.getChildCount() > 0)
      {
        if ( ((TemplateViewNode)child).getBaseTemplateHyperView().isIncluded())
          return true;

      }
    }
    return false;
  }
}
