// Stand-in for SQL Developer's editor panel library: the pages of an object type's create/edit dialog; commits by running the DDL of the change.
package oracle.ide.db.panels;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import oracle.dbtools.db.DBUtil;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;

public abstract class PanelLibrary {
    /** One page: its title, page class and help id. */
    public static final class Page {
        private final String title;
        private final Class<?> panelClass;
        private final Navigable navigable;

        Page(String title, Class<?> panelClass, Navigable navigable) {
            this.title = title;
            this.panelClass = panelClass;
            this.navigable = navigable;
        }

        public String getTitle() { return title; }
        public Class<?> getPanelClass() { return panelClass; }
        public Navigable getNavigable() { return navigable; }
    }

    private final String type;
    private final List<Page> pages = new ArrayList<>();

    public PanelLibrary(String type) { this.type = type; }

    public String getType() { return type; }

    public Navigable addPanel(String title, Class<?> panelClass, String helpId) {
        Navigable n = newNavigable(title, panelClass, helpId);
        pages.add(new Page(title, panelClass, n));
        return n;
    }

    private static Navigable newNavigable(String title, Class<?> panelClass, String helpId) {
        Navigable n = new Navigable(title, panelClass);
        n.setHelpID(helpId);
        return n;
    }

    /** The pages in the order the library lists their titles; pages it does not list follow. */
    public List<Page> getPages(DBObject original, DBObjectProvider provider) {
        List<String> titles = getTitles(original, provider, true);
        List<Page> result = new ArrayList<>();
        if (titles != null) {
            for (String t : titles) {
                pages.stream().filter(p -> p.title.equals(t) && !result.contains(p)).findFirst().ifPresent(result::add);
            }
        }
        pages.stream().filter(p -> !result.contains(p)).forEach(result::add);
        return result;
    }

    protected List<String> getTitles(DBObject original, DBObjectProvider provider, boolean includeAll) { return null; }

    protected List<String> getSimpleTitles() { return null; }

    public String getCreateTitle() { return "Create " + type; }

    public String getEditTitle() { return "Edit " + type; }

    public boolean canEditObject(DBObject original, DBObjectProvider provider) { return true; }

    public Class<? extends Traversable> getHeader() { return null; }

    public Dimension getSize(boolean isNew) { return new Dimension(800, 600); }

    protected Class<? extends Traversable> getDDLPanel() { return DDLPanel.class; }

    public Navigable getDDLNavigable() { return newNavigable("DDL", getDDLPanel(), null); }

    public Class<? extends Traversable> getDDLPanelClass() { return getDDLPanel(); }

    public boolean shouldValidateOnExit(BaseEditorPanel panel, Namespace dataContext) { return true; }

    public boolean showEditorAfterCommit() { return false; }

    /** Runs the DDL of the change (HCSDDLPanel.getSQLStatements) on the provider's connection and records the result. */
    public void commitToProvider(DBEditorConfig config) {
        try {
            Collection<String> statements = oracle.hcs.db.panels.HCSDDLPanel.getSQLStatements(config);
            if (statements == null) {
                throw new DBException(config.getUpdatedObject(), "no DDL generator for " + config.getObjectType());
            }
            Connection conn = ((Database) config.getProvider()).getConnection();
            DBUtil util = DBUtil.getInstance(conn);
            for (String s : statements) {
                String sql = s.trim();
                if (sql.isEmpty() || (sql.startsWith("/*") && sql.endsWith("*/"))) {
                    continue;
                }
                util.execute(sql);
                SQLException e = util.getLastException();
                if (e != null) {
                    throw new DBException(config.getUpdatedObject(), e.getMessage() + "\n" + sql, e);
                }
            }
            config.setException(null);
            config.setResult(DBEditorConfig.Result.SUCCESS);
        } catch (DBException e) {
            config.setException(e);
            config.setResult(DBEditorConfig.Result.FAILED);
        } catch (RuntimeException e) {
            config.setException(new DBException(config.getUpdatedObject(), e));
            config.setResult(DBEditorConfig.Result.ERROR);
        }
    }
}
