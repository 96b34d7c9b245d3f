/*
 * Modal dialog in which a shuttle moves languages between two lists. The available list holds
 * every Oracle locale language not already selected. The selected list is the caller's own model.
 * OK is refused while the default language sits in the available list: it is moved back to the top
 * of the selected list and the dialog stays open. After the dialog closes, isOkClicked tells
 * whether OK was accepted.
 */
package oracle.hcs.db.view;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.help.HelpSystem;

/*
 * Purpose: Dialog to let the user select languages. It is a modal dialog.
 * After the user closes the dialog, check {@link #isOkClicked()} to see if user clicked OK or 
 * clicked on close/cancel button.
 */
public class LanguagesSelectorDialog extends JDialog {
    private Shuttle shuttle;
    private JButton okBtn;
    private JButton cancelBtn;
    private JButton helpBtn;
    private DefaultListModel selectedLanguagesListModel;
    private DefaultListModel allLanguagesListModel;
    /**
     * False until an accepted OK. Cancel, the window close button and a refused OK all leave it
     * false.
     */
    private boolean clickedOk;
    private String defaultLanguage;

    /**
     * Constructor.
     *
     * @param parent - The frame that will be the parent for this dialog.
     * @param title - The title for the dialog.
     * @param langInitVals - The list of language initial values to be displayed.
     * @param defaultLanguage the language that cannot be removed from the selected list
     */
    public LanguagesSelectorDialog(Frame parent, String title,
                                   DefaultListModel langInitVals, String defaultLanguage) {
        super(parent, title);
        // The caller's model backs the selected list directly, so the OK handler's revert writes
        // into it.
        this.selectedLanguagesListModel = langInitVals;
        this.defaultLanguage = defaultLanguage;
        initComponents();
        layoutComponents();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(600, 400));
        setLocationRelativeTo(parent);
        // Set after the dialog is built and before the caller shows it, so setVisible(true) blocks
        // until close() runs.
        setModal(true);
    }

    /**
     * Creates the buttons and the shuttle.
     */
    private void initComponents() {
        okBtn = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
        okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    //DEFAULT LANGUAGE CAN'T BE REMOVED IF PRESENT, REVERT
                    if(allLanguagesListModel.contains(defaultLanguage)){
                        JOptionPane.showMessageDialog(LanguagesSelectorDialog.this,HCSArb.getString("LANGUAGES_SELECTOR_DIALOG_CANNOT_REMOVE_DEFAULT_LANGUAGE"),LanguagesSelectorDialog.this.getTitle(),JOptionPane.ERROR_MESSAGE);
                        clickedOk = false;
                        // The language is put back at index 0 of the selected list, and returning
                        // without close keeps the dialog open for another try.
                        allLanguagesListModel.removeElement(defaultLanguage);
                        selectedLanguagesListModel.add(0, defaultLanguage);
                        return;
                    }
                    clickedOk = true;
                    close();
                }
            });
        cancelBtn = new JButton(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
        cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    clickedOk = false;
                    close();
                }
            });
        helpBtn = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));
        helpBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    HelpSystem helpSystem = HelpSystem.getHelpSystem();
                    // Shows the help topic that initShuttle registered for the shuttle component.
                    helpSystem.showHelp(shuttle);
                }
            });
        
        initShuttle();
    }

    private void initShuttle() {
        shuttle = new Shuttle();
        shuttle.setName("shuttle");
        shuttle.setButtonsShown(5);
        HelpSystem hs = HelpSystem.getHelpSystem();
        hs.registerTopic(shuttle, "av_modify_languages");
        
        //Create the models for the list picker components
        allLanguagesListModel = new DefaultListModel();
        // Runs after allLanguagesListModel is created, and filters against the selected model set
        // in the constructor.
        populateAvailableLanguages();

        JList allLangsList = new JList(allLanguagesListModel);
        JList selectedLangsList = new JList(selectedLanguagesListModel);
        
        // The selected list is the shuttle's target side and the available list its source side.
        ListPicker toList = new ListPicker(selectedLangsList);
        shuttle.setToPicker(toList);

        ListPicker fromList = new ListPicker(allLangsList);
        shuttle.setFromPicker(fromList);

        shuttle.add(new JLabel(HCSArb.getString("LANGUAGES_SELECTOR_DIALOG_AVAILABLE_LANGUAGES_LABEL")),
                    "FromHeader");
        shuttle.add(new JLabel(HCSArb.getString("LANGUAGES_SELECTOR_DIALOG_SELECTED_LANGUAGES_LABEL")),
                    "ToHeader");
        
        shuttle.setEnabled(true);
    }

    private void populateAvailableLanguages() {
        // Languages already selected are left out, so no language appears in both lists.
        String[] allLangs = OraLocaleInfo.getAvailableLanguages();
        for (String lang : allLangs) {
            if (!selectedLanguagesListModel.contains(lang)) {
                allLanguagesListModel.addElement(lang);
            }
        }
    }

    private void layoutComponents() {
        // Lays out one column of three rows: the instruction label, the shuttle taking all spare
        // space, and the button bar.
        this.setLayout(new GridBagLayout());
        
        Insets insetGaps = new Insets(5,5,5,5);
        this.add(new JLabel(HCSArb.getString("LANGUAGES_SELECTOR_DIALOG_ADD_OR_REMOVE_LANGUAGES_LABEL")), 
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        insetGaps, 0, 0));

        this.add(shuttle,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 insetGaps, 0, 0));
        DialogButtonBar dialogButtonBar = new DialogButtonBar();
        dialogButtonBar.add(helpBtn, DialogButtonBar.CONSTRAINT_HELP);
        dialogButtonBar.add(okBtn, DialogButtonBar.CONSTRAINT_APPLY);
        dialogButtonBar.add(cancelBtn, DialogButtonBar.CONSTRAINT_CANCEL);

        this.add(dialogButtonBar,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 insetGaps, 0, 0));
        
    }

    private void close() {
        // Hiding and disposing ends the modal wait for the caller. DISPOSE_ON_CLOSE gives the
        // window close button the same effect without setting clickedOk.
        this.setVisible(false);
        this.dispose();
    }
    
    public boolean isOkClicked(){
        return clickedOk;
    }


}
