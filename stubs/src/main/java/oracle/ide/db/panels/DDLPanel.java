// Stand-in for SQL Developer's DDL page of the object editor: shows the DDL of the pending change; finds the DDL generator registered for the object's type.
package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.TraversableContext;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.ora.Oracle12c;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class DDLPanel extends BaseEditorPanel<SystemObject> implements ActionListener {
    private final JTextArea text = new JTextArea(20, 80);

    public DDLPanel() {
        text.setEditable(false);
        text.setName("ddlText");
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        setLayout(new BorderLayout());
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /** Creates the DDL generator class registered (DBObjectRegistry.registerObject) for the edited object's type and database. */
    public static DDLGenerator getDDLGenerator(DBEditorConfig config) {
        DBObjectProvider p = config.getProvider();
        String product = "Oracle Database";
        int version = -1;
        if (p instanceof OracleDatabaseImpl) {
            product = ((OracleDatabaseImpl) p).getDatabaseProduct();
            version = ((OracleDatabaseImpl) p).getDatabaseVersion();
        }
        DBObjectRegistry.Entry e = DBObjectRegistry.getInstance().getEntry(config.getObjectType(), product,
                version < 0 ? Integer.MAX_VALUE : version);
        if (e == null || e.getDDLGeneratorClass() == null) {
            return null;
        }
        Class<?> c = e.getDDLGeneratorClass();
        Class<?> dbClass = p != null && OracleDatabase.class.isAssignableFrom(p.getClass()) ? p.getClass() : Oracle12c.class;
        try {
            try {
                return (DDLGenerator) c.getConstructor(Class.class, DBObjectProvider.class).newInstance(dbClass, p);
            } catch (NoSuchMethodException ex) {
                return (DDLGenerator) c.getConstructor(DBObjectProvider.class).newInstance(p);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create DDL generator " + c.getName(), ex);
        }
    }

    /** The DDL of the pending change, statements ended with ';'. */
    protected String getSQL() {
        Collection<String> statements = oracle.hcs.db.panels.HCSDDLPanel.getSQLStatements(getEditorConfig());
        StringBuilder sb = new StringBuilder();
        if (statements != null) {
            for (String s : statements) {
                sb.append(s.trim()).append(s.trim().endsWith(";") ? "" : ";").append("\n\n");
            }
        }
        return sb.toString().trim();
    }

    protected boolean useProviderTransactionForDiff() { return false; }

    @Override
    public void onEntry(TraversableContext context) {
        super.onEntry(context);
        showSQL();
    }

    @Override
    public void actionPerformed(ActionEvent e) { showSQL(); }

    private void showSQL() {
        try {
            text.setText(getSQL());
        } catch (RuntimeException e) {
            text.setText("-- " + e);
        }
        text.setCaretPosition(0);
    }
}
