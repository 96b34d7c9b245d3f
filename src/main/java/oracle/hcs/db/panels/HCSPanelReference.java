/*
 * Holds one shared, lazily created instance that keeps the most recently constructed HCSPanel for
 * code without a direct reference to it.
 */
package oracle.hcs.db.panels;

public class HCSPanelReference {

  private HCSPanel MDSPanel = null;
  private static HCSPanelReference MDSPanelReference = null;
  
  private HCSPanelReference() {}
  
  public void setMDSPanel(HCSPanel mdsp) {
    MDSPanel = mdsp;
  }
  
  public HCSPanel getMDSPanel() {
    return MDSPanel;
  }
  
  public static HCSPanelReference getInstance() {
    if (MDSPanelReference == null) {
      MDSPanelReference = new HCSPanelReference();  
    }
    return MDSPanelReference;
  }
}
