package oracle.hcs.av.panels.cache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroupNode;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupNode;
import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;
import oracle.javatools.db.DBObjectProvider;

//---------------------------------------------------------------------------
//
//    <p>The panel that will contain either a list of measures to select, or
//       the level group panel, depending on the type of object currently
//       active in the navigator panel.
//    
//---------------------------------------------------------------------------
public class AVObjectEditorCachePanel extends JPanel implements PropertyChangeListener
{
  /**
   * The provider maps measure aliases from selection events back to internal names in
   * propertyChange.
   */
  private DBObjectProvider prov;
  private AnalyticView analyticView;
  private AVCacheController cacheController;
  private AbstractAVNavigatorCacheModelNode currentNode;
  
  private GridBagConstraints c;  
  private AVLevelGroupEditorCachePanel levelGroupPanel;
  private AVCacheMeasureSelectionPanel measureSelectionPanel;
  private JPanel instructionsPanel;
  
  /**
   * Guards the first-time add of the instructions panel, since initialisePanel may run more than
   * once while the references are refreshed on every call.
   */
  private boolean initialized = false;

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.AVObjectEditorCachePanel() 
  //
  // <p>Constructor (default)
  // 
  //
  //---------------------------------------------------------------------------  
  public AVObjectEditorCachePanel()
  {
    super();
    initialisePanelLayout();
    // Built once and reused; navigation removes it and adds it back rather than creating a new
    // one.
    instructionsPanel = getRootNodePanel();
    
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.initialisePanel() 
  //
  // <p>Will set up references to key objects
  // 
  //
  // @param analyticView
  // @param cacheController
  // @param prov
  //
  //---------------------------------------------------------------------------    
  public void initialisePanel(AnalyticView analyticView,
      AVCacheController cacheController,
      DBObjectProvider prov)
  {
    this.analyticView = analyticView;
    this.cacheController = cacheController;
    this.prov = prov;
    // Only the first call shows the instructions; later calls just replace the stored references.
    if ( !initialized)
    {
      add(instructionsPanel,c);
      revalidate();
      repaint();
      initialized = true;
    }
    
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.stopCellEditing() 
  //
  // <p>Stop any editing of level keys currently in progress on the 
  //    level group editor.
  //
  //---------------------------------------------------------------------------    
  public void stopCellEditing()
  {
    if ( currentNode != null )
    {
      // A level group panel only exists while a levels node is current, so other node types have
      // nothing to stop.
      if ( currentNode.getModelNodeType().equalsIgnoreCase("LevelsNodeType") )
      {
        if ( levelGroupPanel != null)
        {
          levelGroupPanel.stopCellEditing();
        }
      }
    }
  }
  
  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.clearObjectEditorPanel()
  //
  // <p>Will remove sub-panel UI elements appropriate for editing various 
  //   navigator nodes, from this panel.
  //
  //---------------------------------------------------------------------------  
  public void clearObjectEditorPanel()
  {
    if ( measureSelectionPanel != null)
    {
      measureSelectionPanel.removeUI();
      remove(measureSelectionPanel);
      measureSelectionPanel = null;
    }
    if ( levelGroupPanel != null)
    {
      levelGroupPanel.removeUI();
      remove(levelGroupPanel);
      levelGroupPanel = null;
    }
    // Removed every time, whether or not it is showing; removing a component that is not a child
    // has no effect.
    remove(instructionsPanel);
  }
  
  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.updateObjectEditorPanel() 
  //
  // <p>Will look at the navigator node passed in, in order to determine
  //    which sub-panel is appropriate for the object type.
  // 
  //
  // @param node
  //
  //---------------------------------------------------------------------------    
  public void updateObjectEditorPanel(AbstractAVNavigatorCacheModelNode node)
  {
    // The node must not be null, since its type is read below. It is stored before the sub-panels
    // are rebuilt, so propertyChange and stopCellEditing see the new node.
    this.currentNode = node;
    clearObjectEditorPanel();
    // The constraints object is shared by all branches, so its position and insets are reset on
    // each update.
    c.gridx=0;
    c.gridy=0;
    // Type names are matched ignoring case; any other type leaves the panel empty after clearing.
    if ( node.getModelNodeType().equalsIgnoreCase("MeasureGroupNodeType"))
    {
      // The cast relies on the type name matching the node class.
      AVCacheMeasureGroupNode mNode = (AVCacheMeasureGroupNode) node;
      measureSelectionPanel = new AVCacheMeasureSelectionPanel(analyticView,mNode,prov);
      measureSelectionPanel.addPropertyChangeListener(this);
      c.insets = new Insets(5,5,5,5);
      add(measureSelectionPanel,c);
      revalidate();
      repaint();
    }
    else
    if ( node.getModelNodeType().equalsIgnoreCase("LevelsNodeType"))
    {
      AVCacheLevelGroupNode lgNode = (AVCacheLevelGroupNode) node;
      levelGroupPanel = new AVLevelGroupEditorCachePanel();
      levelGroupPanel.initializePanel(analyticView,lgNode,cacheController,prov);
      c.insets = new Insets(5,5,5,5);
      add(levelGroupPanel,c);
      revalidate();
      repaint();
    }
    else
    if ( node.getModelNodeType().equalsIgnoreCase("rootNodeType"))
    {
      // The instructions panel sits flush with no margin, unlike the editing sub-panels.
      c.insets = new Insets(0,0,0,0);
      add(instructionsPanel,c);
      revalidate();
      repaint();
    }      
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.propertyChange()
  //
  // <p>Will handle any measure selection change that might have bubbled up 
  //    to this panel.
  //
  // @param evt
  //
  //---------------------------------------------------------------------------    
  public void propertyChange(PropertyChangeEvent evt)
  {
    // This listener is registered only on the measure selection panel, so the current node is a
    // measure group node whenever an event arrives.
    AVCacheMeasureGroupNode node = (AVCacheMeasureGroupNode) this.currentNode;
    // The property name carries the measure alias and the new value its selected state as a
    // Boolean; a null value would fail when unboxed.
    String palias = evt.getPropertyName();
    String pname = prov.getInternalName(palias);
    if ( (Boolean)evt.getNewValue())
    {
      node.addMeasureByName(pname);
    }
    else
    {
      node.removeMeasureByName(pname);
    }
      
    // The controller is told only after the node's measure list has changed.
    cacheController.update(node); 
    
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.initialisePanelLayout() 
  //
  // <p>Will initialise the layout parameters for this JPanel.
  //
  //---------------------------------------------------------------------------  
  private void initialisePanelLayout()
  {
    // A single cell with weight 1 in both directions, so whichever sub-panel is added fills the
    // whole panel.
    this.setLayout(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5,5,5,5);
    c.fill = GridBagConstraints.BOTH;    
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.getRootNodePanel() 
  //
  // <p>Will return a panel to display instructions to the user, generated
  //    when they click on the root (version) node.
  //
  // @return
  //
  //---------------------------------------------------------------------------    
  private JPanel getRootNodePanel()
  {
    JPanel node_panel = new JPanel();
    node_panel.setLayout(new GridBagLayout());

    // This local copy hides the shared field, so building the instructions panel leaves the shared
    // constraints untouched.
    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(0,0,0,0);
    c.fill = GridBagConstraints.BOTH;

    JLabel nodePanelLabel = new JLabel();
    nodePanelLabel.setText(getFormattedInformationHTML());
    node_panel.add(nodePanelLabel,c);

    // Add an empty filler panel to ensure resizing works correctly
    c.gridy++;
    // The filler takes all the spare height, keeping the label (weighty 0) pinned to the top.
    c.weighty = 1.0;
    node_panel.add(new JPanel(),c);
    
    return node_panel; 
  }

  //---------------------------------------------------------------------------
  // AVObjectEditorCachePanel.getFormattedInformationHTML() 
  //
  // <p>Returns the html formatted text to display as an information 
  //    screen for the root (version) node.
  //
  // @return
  //
  //---------------------------------------------------------------------------    
  private String getFormattedInformationHTML()
  {
    StringBuffer sb = new StringBuffer();
    
    sb.append("<html>");
    // Resource strings are placed inside HTML markup, so any tags they contain are rendered.
    sb.append("<br/><h3>"+HCSArb.getString("AV_CACHE_EDITOR_ROOT_NODE_INFO_HEADER")+"</h3><br/>");
    sb.append("<div>"+HCSArb.getString("AV_CACHE_EDITOR_ROOT_NODE_INFO_MESSAGE1")+"<br/>");
    sb.append(HCSArb.getString("AV_CACHE_EDITOR_ROOT_NODE_INFO_MESSAGE2")+"</div>");
    sb.append("</html>");

    return sb.toString();
  }
}
