/*
 * A language parameter edited through a picker dialog. init seeds the selection with the
 * connection's default language, or a localized fallback string when the lookup throws
 * DBException. showPicker loads the current selection into a searchable list of the available
 * Oracle locale languages and applies the choice only when the dialog is confirmed. The inner
 * panel writes straight into the outer selections list, clearing it and storing a single language.
 */
package oracle.hcs.templates.templateview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.db.LanguageDBSettings;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.i18n.util.OraLocaleInfo;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class TemplateHyperParamLanguage extends TemplateHyperParamMultiSelect {

    private static final ParseNode pattern = 
        new ParseNode("language",
                      HCSSyntaxType.STRING.toString(),
                      ParseNode.PatternType.NONE);

    /**
     * Installs the panel and title that showPicker later uses for the dialog.
     */
    public TemplateHyperParamLanguage() {
        super();
        multiSelectEditor = new LanguageSelectionPanel();
        editorTitle = HCSArb.getString("HCS_LANGUAGE_TEMPLATE_LANGUAGE_SELECTOR_TITLE");
    }

    @Override
    public ParseNode getPattern() {
        return pattern;
    }
    
    @Override
    public void init() {
        List<String> all = new ArrayList<String>();
        try {
            // Assumes the template context's provider is an OracleDatabaseImpl, and uses its
            // connection to look up the default language.
            all.add(LanguageDBSettings.getDefaultLanguage(((OracleDatabaseImpl) 
                            getBaseTemplateHyperView().getTemplateContext().getProvider())
                            .getConnection()));
        } catch (DBException e) {
            // Falls back to a localized default string so the parameter always starts with exactly
            // one value.
            all.add(HCSArb.getString("HCS_LANGUAGE_TEMPLATE_DEFAULT_VALUE"));
            Logger.getLogger(TemplateHyperParamLanguage.class.getName()).log(Level.SEVERE, e.getMessage());
        }
        setValue(all);
    }
    
    @Override
    protected void showPicker() {
        multiSelectEditor.setSelectedItems(this.selections);
        // The dialog returns true only when the user applies the changes; otherwise the selection
        // is left unchanged.
        boolean applyChanges = UIUtils.showPanelAsDialog((JPanel) multiSelectEditor, editorTitle, null, 7);
        if (applyChanges) {
            setValue(multiSelectEditor.getSelectedItems());
        }
    }
    
    /**
     * Picker panel with a filter field above a single-selection list of language names.
     */
    private class LanguageSelectionPanel extends JPanel implements TemplateSelections {

        private JList languagesList;
        private String allLanguages[] = initLanguagesList();
        private SearchField searchField;

        public LanguageSelectionPanel() {
            super();
            languagesList = new JList(allLanguages);
            // Single selection means getSelectedItems yields at most one language.
            languagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            searchField = new SearchField(SearchField.Style.FILTER);
            searchField.addSearchListener(new SearchListener() {

                @Override
                public void searchPerformed(final SearchEvent event) {
                    // Case-insensitive prefix filter over the full list; for example, "am" keeps
                    // every name starting with "AM". A null or empty filter restores the full
                    // list.
                    final String filter = event.getSearchText();
                    if (filter != null && !filter.isEmpty()) {
                        List<String> filteredValueList = new ArrayList<String>();
                        for (String value : allLanguages)
                            if (value.toUpperCase().startsWith(filter.toUpperCase()))
                                filteredValueList.add(value);
                        languagesList.setListData(filteredValueList.toArray(new String[filteredValueList.size()]));
                    } else {
                        languagesList.setListData(allLanguages);
                    }
                }

                @Override
                public void searchCategoryChanged(SearchEvent se) {
                    // ignore
                }
            });
            layoutComponents();
        }

        private String[] initLanguagesList() {
            return OraLocaleInfo.getAvailableLanguages();
        }

        private void layoutComponents() {
            setLayout(new GridBagLayout());
            add(searchField, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            add(new JScrollPane(languagesList), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        }

        @Override
        public List<String> getSelectedItems() {
            // With nothing selected, an empty list is returned and the outer selections are left
            // untouched.
            if (languagesList.getSelectedIndex() >= 0) {
                // Clears and refills the outer class's selections list and returns that same list,
                // so the caller gets the shared list rather than a copy.
                selections.clear();
                selections.add((String) languagesList.getSelectedValue());
                return selections;
            }
            return Collections.emptyList();
        }

        @Override
        public void setSelectedItems(List<String> values) {
            // Only the first value is used, which fits the single-selection list; setSelectedValue
            // also scrolls it into view.
            String curValue = values.get(0);
            languagesList.setSelectedValue(curValue, true);
        }
    }
}
