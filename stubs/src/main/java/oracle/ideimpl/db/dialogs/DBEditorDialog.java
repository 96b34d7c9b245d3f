// Stand-in for SQL Developer's object create/edit dialog: the library's header, a list of page names with the selected page, and OK/Cancel; OK validates with the type's registered validator, then commits through the library.
package oracle.ideimpl.db.dialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.validators.DBObjectValidator;

public class DBEditorDialog extends JDialog {
    private final PanelLibrary library;
    private final DBEditorConfig config;
    private final Namespace dataContext;
    private final List<BaseEditorPanel<?>> pages = new ArrayList<>();
    private final DefaultListModel<String> titles = new DefaultListModel<>();
    private final JList<String> pageList = new JList<>(titles);
    private final CardLayout cards = new CardLayout();
    private final JPanel pageArea = new JPanel(cards);
    private BaseEditorPanel<?> header;
    private int current = -1;

    public DBEditorDialog(Window owner, PanelLibrary library, DBEditorConfig config) {
        super(owner, config.isEdit() ? library.getEditTitle() : library.getCreateTitle(), ModalityType.APPLICATION_MODAL);
        this.library = library;
        this.config = config;
        this.dataContext = new Namespace();
        dataContext.put(PanelLibrary.class.getName(), library);
        dataContext.put("oracle.bali.ewt.dialog.JEWTDialog", this);
        setName("dbEditorDialog");
        DBObject original = config.getOriginalObject();
        for (PanelLibrary.Page p : library.getPages(original, config.getProvider())) {
            addPage(p.getTitle(), p.getPanelClass());
        }
        addPage("DDL", library.getDDLPanelClass());
        if (library.getHeader() != null) {
            header = newPanel(library.getHeader());
            header.onEntry(null);
        }
        pageList.setName("pageList");
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showPage(pageList.getSelectedIndex());
            }
        });
        JButton ok = new JButton("OK");
        ok.setName("okButton");
        ok.addActionListener(e -> commit());
        JButton cancel = new JButton("Cancel");
        cancel.setName("cancelButton");
        cancel.addActionListener(e -> {
            config.setResult(DBEditorConfig.Result.CANCELLED);
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        if (header != null) {
            content.add(header, BorderLayout.NORTH);
        }
        content.add(new JScrollPane(pageList), BorderLayout.WEST);
        content.add(pageArea, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(library.getSize(!config.isEdit()));
        setLocationRelativeTo(owner);
        pageList.setSelectedIndex(0);
    }

    private void addPage(String title, Class<?> panelClass) {
        BaseEditorPanel<?> panel = newPanel(panelClass);
        pages.add(panel);
        titles.addElement(title);
        pageArea.add(panel, String.valueOf(pages.size() - 1));
    }

    private BaseEditorPanel<?> newPanel(Class<?> panelClass) {
        try {
            BaseEditorPanel<?> panel = (BaseEditorPanel<?>) panelClass.getDeclaredConstructor().newInstance();
            panel.setEditorConfig(config, dataContext);
            return panel;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create page " + panelClass.getName(), e);
        }
    }

    private void showPage(int index) {
        if (index < 0 || index == current) {
            return;
        }
        if (current >= 0 && !leave(current)) {
            pageList.setSelectedIndex(current);
            return;
        }
        current = index;
        pages.get(index).onEntry(null);
        cards.show(pageArea, String.valueOf(index));
    }

    /** Commits the page; shows the page's validation message and answers false when it refuses. */
    private boolean leave(int index) {
        try {
            BaseEditorPanel<?> page = pages.get(index);
            library.shouldValidateOnExit(page, dataContext);
            page.onExit(null);
            return true;
        } catch (TraversalException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), titles.get(index), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private void commit() {
        if (current >= 0 && !leave(current)) {
            return;
        }
        try {
            if (header != null) {
                header.onExit(null);
            }
        } catch (TraversalException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!validateObject()) {
            return;
        }
        config.setResult(null);
        library.commitToProvider(config);
        DBEditorConfig.Result r = config.getResult();
        if (r == DBEditorConfig.Result.SUCCESS) {
            library.showEditorAfterCommit();
            dispose();
        } else if (r == DBEditorConfig.Result.CANCELLED) {
            dispose();
        } else if (r != null) {
            DBMessageDialog.showErrorDialog(config.getException(), this, java.util.logging.Level.WARNING, null, getTitle(), null);
        }
    }

    /** Validates the updated object with the validator registered for its type; shows its message and answers false when it refuses. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean validateObject() {
        if (!(config.getProvider() instanceof AbstractDBObjectProvider)) {
            return true;
        }
        AbstractDBObjectProvider provider = (AbstractDBObjectProvider) config.getProvider();
        DBObjectRegistry.Entry entry = provider.getRegistryEntry(config.getObjectType());
        try {
            Object validator = provider.createRegistered(entry == null ? null : entry.getValidatorClass());
            if (validator instanceof DBObjectValidator) {
                ((DBObjectValidator) validator).validateObject(config.getOriginalObject(), config.getUpdatedObject());
            }
            return true;
        } catch (DBException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
