/*
 * Lazily created single shared holder for the description-synch switch and the most recently
 * constructed editor panel. Panels read the switch in their caption listener and set the panel
 * reference in their constructor.
 */
package oracle.hcs.db.panels;

public class GeneralBaseEditorPanelContext {
    private static GeneralBaseEditorPanelContext instance;
    /**
     * Starts true; each panel's initialisePanel sets it true again.
     */
    private boolean descriptionSynchOn = true;
    private GeneralBaseEditorPanel generalBaseEditorPanel;
    
    private GeneralBaseEditorPanelContext()
    {
        super();
    }

    public static GeneralBaseEditorPanelContext getInstance() 
    {
        // Created on the first call and reused afterwards.
        if (instance == null)
            instance = new  GeneralBaseEditorPanelContext(); 
        return instance;
    }

    public void setDescriptionSynchOn( boolean descriptionSynchOn )
    {
        this.descriptionSynchOn = descriptionSynchOn;
    }

    public boolean isDescriptionSynchOn()
    {
        return descriptionSynchOn;
    }

    // Allow for retrieval of an active generalBaseEditorPanel
    public void setGeneralBaseEditorPanel( GeneralBaseEditorPanel generalBaseEditorPanel )
    {
        this.generalBaseEditorPanel = generalBaseEditorPanel;
    }

    public GeneralBaseEditorPanel getGeneralBaseEditorPanel()
    {
        return generalBaseEditorPanel;
    }


}
