/*
 * Builds a Swing preferences page that edits the values held by HCSPreferenceSettings: three path
 * fields with browse buttons, two numeric fields for the data viewer limits and a check box. The
 * IDE drives it through onEntry, which reads the settings from the context's property storage into
 * the widgets, and onExit, which writes the widget contents back to that storage. The constructor
 * runs initComponents first, since both methods use the components it creates. The browse buttons
 * only fill their text fields; nothing is stored until onExit.
 */
package oracle.hcs.preferences;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.util.RestrictedTextField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * Describes a user interface panel for maintaining preferences for the HCS Extension.
 */
public class HCSPreferencesPanel extends DefaultTraversablePanel {
  
  private JLabel descriptionLabel;
  private JLabel templateDirLabel;
  /**
   * Opened by templateDirButton and limited to directories both by selection mode and by its
   * filter.
   */
  private JFileChooser templateDirChooser;
  private JTextField templateDirField;
  private JButton templateDirButton;
  /**
   * Shared by the template file and template name file buttons, so both browse with the Xml filter
   * and each sees the selection last made through the other.
   */
  private JFileChooser templateFileChooser;
  private JLabel templateFileLabel;
  private JTextField templateFileField;
  private JButton templateFileButton;
  private JLabel templateNameFileLabel;
  private JTextField templateNameFileField;
  private JButton templateNameFileButton;
  private JLabel avViewerMaxHiersLabel;
  private RestrictedTextField avViewerMaxHiersField;
  private JLabel avViewerMaxRowsLabel;
  private RestrictedTextField avViewerMaxRowsField;
  private JLabel autoGenerateLevelsLabel;
  private JCheckBox autoGenerateLevelsCheckBox;

  /**
   * Creates the HCS extension preferences panel.  Creates all the
   * UI components and sets the help topic ID.
   */
  public HCSPreferencesPanel() {
    initComponents();
    setHelpID("av_preferences");
  }
  
  private void initComponents() {
    templateDirChooser = new JFileChooser();
    templateDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    templateFileChooser = new JFileChooser();
    templateFileChooser.setFileFilter(new FileNameExtensionFilter("Xml", "xml"));
    // Directory-only filter layered on DIRECTORIES_ONLY; its description is the resource text
    // shown in the chooser's filter list.
    templateDirChooser.setFileFilter(new FileFilter() {
        @Override
        public boolean accept(File f) {
            // A null argument is rejected rather than dereferenced.
            if (f != null && f.isDirectory()) {
                return true;
            } else return false;
        }

        @Override
        public String getDescription() {
            return HCSArb.get("HCS_PREFERENCES_TEMPLATE_DIR_FILTER_DESCRIPTION");
        }
    } );
    
    descriptionLabel = new JLabel(HCSArb.get("HCS_PREFERENCES"));
    templateDirLabel = new JLabel();
    // The resource string carries a mnemonic marker: stripMnemonic removes it for display and
    // getMnemonicKeyCode extracts the key, so one string drives both; the same pattern repeats for
    // each label below.
    templateDirLabel.setText(StringUtils.stripMnemonic(HCSArb.get(
            "HCS_PREFERENCES_TEMPLATE_DIR")));
    templateDirLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get(
            "HCS_PREFERENCES_TEMPLATE_DIR")));

    templateDirField = new JTextField();
    // setLabelFor makes the label's mnemonic move focus to the field.
    templateDirLabel.setLabelFor(templateDirField);
    templateDirButton = new JButton(new AbstractAction("...") {
        public void actionPerformed(ActionEvent e) {
            // Starts browsing from the path already typed when it exists; an empty field gives new
            // File(""), which does not exist, so the chooser keeps whatever directory it last
            // showed.
            File file = new File(templateDirField.getText());
            if (file.exists())
                templateDirChooser.setCurrentDirectory(file);
            int chosen = templateDirChooser.showOpenDialog(HCSPreferencesPanel.this);
            // Cancel or closing the dialog leaves the field untouched; only an approved choice
            // overwrites it.
            if (chosen == JFileChooser.APPROVE_OPTION) {
                templateDirField.setText(templateDirChooser.getSelectedFile().toString());
            }
        }
    });
    
    templateFileLabel = new JLabel();
    templateFileLabel.setText(StringUtils.stripMnemonic(HCSArb.getString(
            "HCS_PREFERENCES_TEMPLATE_FILE")));
    templateFileLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(
            HCSArb.getString("HCS_PREFERENCES_TEMPLATE_FILE")));
    
    templateFileField = new JTextField();
    templateFileLabel.setLabelFor(templateFileField);
    templateFileButton = new JButton(new AbstractAction("...") {
        public void actionPerformed(ActionEvent e) {
            File file = new File(templateFileField.getText());
            if (file.exists())
                templateFileChooser.setSelectedFile(file);
            int chosen = templateFileChooser.showOpenDialog(HCSPreferencesPanel.this);
            if (chosen == JFileChooser.APPROVE_OPTION) {
                templateFileField.setText(templateFileChooser.getSelectedFile().toString());
            }
        }
    });
    
    templateNameFileLabel = new JLabel();
    templateNameFileLabel.setText(StringUtils.stripMnemonic(HCSArb.getString(
            "HCS_PREFERENCES_TEMPLATE_NAME_FILE")));
    templateNameFileLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(
            HCSArb.getString("HCS_PREFERENCES_TEMPLATE_NAME_FILE")));
    templateNameFileField = new JTextField();
    templateNameFileLabel.setLabelFor(templateNameFileField);
    templateNameFileButton = new JButton(new AbstractAction("...") {
        public void actionPerformed(ActionEvent e) {
            File file = new File(templateNameFileField.getText());
            // Reuses templateFileChooser, so this browse is filtered to .xml files and a selection
            // made here becomes the preselected file next time templateFileButton opens it.
            if (file.exists())
                templateFileChooser.setSelectedFile(file);
            int chosen = templateFileChooser.showOpenDialog(HCSPreferencesPanel.this);
            if (chosen == JFileChooser.APPROVE_OPTION) {
                templateNameFileField.setText(templateFileChooser.getSelectedFile().toString());
            }
        }
    });
    
    avViewerMaxHiersLabel = new JLabel();
    avViewerMaxHiersLabel.setText(StringUtils.stripMnemonic(HCSArb.getString(
        "HCS_PREFERENCES_MAX_HIERARCHIES_AV_DATA_VIEWER")));
    avViewerMaxHiersLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(
        HCSArb.getString("HCS_PREFERENCES_MAX_HIERARCHIES_AV_DATA_VIEWER")));
    avViewerMaxHiersField = new RestrictedTextField();
    avViewerMaxHiersLabel.setLabelFor(avViewerMaxHiersField);
    avViewerMaxHiersField.setFilterMode(2);
    avViewerMaxRowsLabel = new JLabel();
    avViewerMaxRowsLabel.setText(StringUtils.stripMnemonic(HCSArb.getString(
        "HCS_PREFERENCES_MAX_ROWS_AV_DATA_VIEWER")));
    avViewerMaxRowsLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(
        HCSArb.getString("HCS_PREFERENCES_MAX_ROWS_AV_DATA_VIEWER")));
    
    avViewerMaxRowsField = new RestrictedTextField();
    avViewerMaxRowsField.setFilterMode(2);
    avViewerMaxRowsLabel.setLabelFor(avViewerMaxRowsField);
    autoGenerateLevelsLabel = new JLabel();
    autoGenerateLevelsLabel.setText(StringUtils.stripMnemonic(HCSArb.getString(
            "HCS_PREFERENCES_AUTO_GENERATE_LEVELS")));
    autoGenerateLevelsLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.getString(
            "HCS_PREFERENCES_AUTO_GENERATE_LEVELS")));
    autoGenerateLevelsCheckBox = new JCheckBox();
    // The check box gets the same mnemonic directly, so the key toggles it, while the label's
    // mnemonic points focus at it.
    autoGenerateLevelsCheckBox.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.getString(
            "HCS_PREFERENCES_AUTO_GENERATE_LEVELS")));
    autoGenerateLevelsLabel.setLabelFor(autoGenerateLevelsCheckBox);

    // GroupLayout needs every component placed in both the horizontal and the vertical group; a
    // component added to only one makes layout fail with an IllegalStateException.
    GroupLayout someLayout = new GroupLayout(this);
    someLayout.setAutoCreateContainerGaps(true);
    someLayout.setAutoCreateGaps(true);
    setLayout(someLayout);
    
    // Horizontally the panel is three columns side by side: labels with the description on top,
    // then fields and the check box, then the three browse buttons.
    GroupLayout.SequentialGroup hLayout = someLayout.createSequentialGroup();
    GroupLayout.ParallelGroup leftColumn = someLayout.createParallelGroup();
    GroupLayout.ParallelGroup middleColumn = someLayout.createParallelGroup();
    GroupLayout.ParallelGroup rightColumn = someLayout.createParallelGroup();
    
    leftColumn.addComponent(descriptionLabel);
    leftColumn.addComponent(templateDirLabel);
    leftColumn.addComponent(templateFileLabel);
    leftColumn.addComponent(templateNameFileLabel);
    leftColumn.addComponent(avViewerMaxHiersLabel);
    leftColumn.addComponent(avViewerMaxRowsLabel);
    leftColumn.addComponent(autoGenerateLevelsLabel);
    
    middleColumn.addComponent(templateDirField);
    middleColumn.addComponent(templateFileField);
    middleColumn.addComponent(templateNameFileField);
    middleColumn.addComponent(avViewerMaxHiersField);
    middleColumn.addComponent(avViewerMaxRowsField);
    middleColumn.addComponent(autoGenerateLevelsCheckBox);
    
    rightColumn.addComponent(templateDirButton);
    rightColumn.addComponent(templateFileButton);
    rightColumn.addComponent(templateNameFileButton);
    
    hLayout.addGroup(leftColumn);
    hLayout.addGroup(middleColumn);
    hLayout.addGroup(rightColumn);
    
    GroupLayout.SequentialGroup vLayout = someLayout.createSequentialGroup();
    // The description label sits alone in the first row, spanning only the label column
    // horizontally.
    GroupLayout.ParallelGroup row0 = someLayout.createParallelGroup();
    
    row0.addComponent(descriptionLabel);
    // Each later row is a parallel group whose members are centered against each other, and
    // vLayout stacks the rows top to bottom.
    GroupLayout.ParallelGroup row1 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row1.addComponent(templateDirLabel);
    // Minimum, preferred and maximum all set to PREFERRED_SIZE fix the field's height, so the row
    // does not stretch when the panel grows taller.
    row1.addComponent(templateDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            GroupLayout.PREFERRED_SIZE);
    row1.addComponent(templateDirButton);

    GroupLayout.ParallelGroup row2 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row2.addComponent(templateFileLabel);
    row2.addComponent(templateFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            GroupLayout.PREFERRED_SIZE);
    row2.addComponent(templateFileButton);
    
    GroupLayout.ParallelGroup row4 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row4.addComponent(templateNameFileLabel);
    row4.addComponent(templateNameFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                          GroupLayout.PREFERRED_SIZE);
    row4.addComponent(templateNameFileButton);
    
    GroupLayout.ParallelGroup row5 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row5.addComponent(avViewerMaxHiersLabel);
    row5.addComponent(avViewerMaxHiersField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            GroupLayout.PREFERRED_SIZE);
    GroupLayout.ParallelGroup row6 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row6.addComponent(avViewerMaxRowsLabel);
    row6.addComponent(avViewerMaxRowsField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                            GroupLayout.PREFERRED_SIZE);
    GroupLayout.ParallelGroup row7 = someLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
    row7.addComponent(autoGenerateLevelsLabel);
    row7.addComponent(autoGenerateLevelsCheckBox, GroupLayout.PREFERRED_SIZE,
                       GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);

    // The max rows row is placed above the max hierarchies row.
    vLayout.addGroup(row0);
    vLayout.addGroup(row1);
    vLayout.addGroup(row2);
    vLayout.addGroup(row4);
    vLayout.addGroup(row6);
    vLayout.addGroup(row5);
    vLayout.addGroup(row7);
    
    someLayout.setHorizontalGroup(hLayout);
    someLayout.setVerticalGroup(vLayout);
  }
  
  /**
   * Populates all the UI components with data from the storage.
   * @param te   The context for this panel.
   */
  public void onEntry(TraversableContext te) {
    // Each call builds a fresh wrapper over the context's storage; the panel keeps no settings
    // object between onEntry and onExit.
    HCSPreferenceSettings prefs = HCSPreferenceSettings.getInstance(te.getPropertyStorage());
    
    String templateDir = prefs.getTemplateDirectory();
    templateDirField.setText(templateDir);
    String templateFile = prefs.getTemplateFile();
    templateFileField.setText(templateFile);
    String templateNameFile = prefs.getTemplateNameFile();
    templateNameFileField.setText(templateNameFile);
    // Numbers are shown as text, so with nothing stored the fields read 2 and 200.
    avViewerMaxHiersField.setText(String.valueOf(prefs.getAVDataViewerMaxHierarchies()));
    avViewerMaxRowsField.setText(String.valueOf(prefs.getAVDataViewerMaxRows()));
    autoGenerateLevelsCheckBox.setSelected(prefs.getAutoGenerateLevels());            

  }

  /**
   * Saves all data to storage.
   * @param te   The context for this panel.
   */
  public void onExit(TraversableContext te) {
    HCSPreferenceSettings prefs = HCSPreferenceSettings.getInstance(te.getPropertyStorage());
    // Path fields are stored as typed, including empty text, with no check that the path exists.
    prefs.setTemplateDirectory(templateDirField.getText());
    prefs.setTemplateFile(templateFileField.getText());
    prefs.setTemplateNameFile(templateNameFileField.getText());
    // A blank numeric field is skipped, so the stored value, or its default, stays; text such as "
    // 5 " is trimmed and stored as 5, while text that is not an integer makes Integer.valueOf
    // throw NumberFormatException.
    String maxHiers = avViewerMaxHiersField.getText().trim();
    if (maxHiers.length() > 0)
      prefs.setAVDataViewerMaxHierarchies(Integer.valueOf(maxHiers));
    String maxRows = avViewerMaxRowsField.getText().trim();
    if (maxRows.length() > 0)
      prefs.setAVDataViewerMaxRows(Integer.valueOf(maxRows));
    // The primitive result is boxed to match the Boolean parameter of setAutoGenerateLevels.
    prefs.setAutoGenerateLevels(autoGenerateLevelsCheckBox.isSelected());
  }
}
