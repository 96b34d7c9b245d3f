/*
 * Supplies the DDL page of a database object editor, built on the platform DDLPanel. getSQL takes
 * the base panel's SQL and, when an existing object is being edited and the user has not picked
 * the Create action, appends compile statements that HCSCompileDDLGenerator builds for the objects
 * getDependencies returns. actionPerformed records that Create choice and onEntry clears it, so
 * the choice lasts only for the current visit to the page. The static helpers diff the original
 * and updated objects, filter the difference and hand it to the DDL generator. printDiff, print
 * and the toString methods write that difference tree and its statements to standard output.
 */
package oracle.hcs.db.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.DDLPanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ddl.UnsupportedDDLException;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.diff.UpdateProcessorPropertiesFilter;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.refactoring.DBObjectTransaction;

public class HCSDDLPanel extends DDLPanel implements ActionListener
{

    /**
     * Turns dependent objects into compile statements; it is created once per panel and reused by
     * every getSQL call.
     */
    private HCSCompileDDLGenerator compileStatementsGenerator;

    /**
     * Action command compared in actionPerformed; an event with exactly this command stops getSQL
     * from appending compile statements.
     */
    private final String CREATE = "Create";

    /**
     * True only after the latest action event carried the Create command; any other command sets
     * it back to false.
     */
    private boolean isCreateOptionChangedByUser;

    protected static final Logger LOG = Logger.getLogger(HCSDDLPanel.class.getName());

    public HCSDDLPanel()
    {
        compileStatementsGenerator = new HCSCompileDDLGenerator();
    }

    @Override
    public void onEntry(TraversableContext context)
    {
        // Cleared before the base class handles entry, so a Create choice from an earlier visit
        // does not suppress the compile statements this time.
        isCreateOptionChangedByUser = false;
        super.onEntry(context);
        // Runs on every entry to the page, so each visit writes the difference and statements to
        // standard output.
        printDiff();
    }

    /**
     * For debugging, dumps the differences and the DDL statements of the current editor configuration.
     *
     * @throws UnsupportedDDLException
     */
    protected void printDiff() throws UnsupportedDDLException
    {
        printDiff(getEditorConfig(), useProviderTransactionForDiff());
    }

    @Override
    protected String getSQL()
    {

        StringBuffer sql = new StringBuffer();
        String defaultSQL = super.getSQL();

        // The base SQL always comes first; compile statements are only ever appended after it.
        sql.append(defaultSQL);

        DBEditorConfig config = getEditorConfig();

        if (config.isEdit())
        {

            // An empty base SQL means there is no change to apply, so no compile statements are
            // added either.
            if (sql.length() > 0)

            {

                if (!isCreateOptionChangedByUser)

                {

                    // Dependencies are looked up by the original object's name rather than the
                    // updated object's name.
                    String objectName = config.getOriginalObject().getName();
                    String schemaName = config.getSchema().getName();

                    // The cast requires the editor's provider to be an OracleDatabaseImpl; any
                    // other provider raises ClassCastException here.
                    OracleDatabaseImpl oracleDatabasePro = (OracleDatabaseImpl) config.getProvider();

                    List<AbstractSchemaObjectWithDesc> dependencies = getDependencies(schemaName, oracleDatabasePro, objectName);

                    if (!dependencies.isEmpty())
                    {

                        List<String> statements = compileStatementsGenerator.generateCompileStatements(dependencies);
                        StringBuilder sb = new StringBuilder();

                        // Statements are joined with a semicolon and a blank line, and the last
                        // one gets its own semicolon: for statements A and B this gives "A;", a
                        // blank line, then "B;", all added after a newline that follows the base
                        // SQL.
                        sb.append(String.join(";\n\n", statements));
                        sb.append(";");

                        sql.append("\n");
                        sql.append(sb);
                    }

                }

            }

        }

        return sql.toString();

    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {

        // The comparison is exact and case-sensitive, and it is called on the event's command, so
        // a null command would throw NullPointerException here.
        isCreateOptionChangedByUser = (e.getActionCommand().equals(CREATE) ? true : false);
        super.actionPerformed(e);
    }

    /**
     * Returns no dependencies in this class, so getSQL appends nothing; a subclass that overrides
     * it supplies the objects to compile, given the schema name, the Oracle provider and the
     * original object's name.
     */
    protected List<AbstractSchemaObjectWithDesc> getDependencies(String schemaName, OracleDatabaseImpl oracleDatabaseProvider, String objectName)
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Generates the update DDL statements for the editor configuration.
     *
     * @param config configuration with "original" and "update" objects
     * @return DDL statements, or null if no DDL generator is found
     * @throws UnsupportedDDLException if DDL is not supported for the object type
     */
    static public Collection<String> getSQLStatements(final DBEditorConfig config)
            throws UnsupportedDDLException
    {
        final DBObjectProvider provider = config.getProvider();
        final SystemObject updated = config.getUpdatedObject();
        // Replace mode starts from the configuration and is then forced off below when there is no
        // original object.
        boolean rep = config.isReplaceAllowed();
        final DDLOptions options = new DDLOptions(rep, false);
        DDLGenerator generator = getDDLGenerator(config);
        if (generator == null)
        {
            DBLog.getLogger().log(Level.WARNING,
                    "No DDL generator found. DDL panel will not function.");
            return null;
        }
        SystemObject originalObj = config.getOriginalObject();
        if (originalObj == null)
        {
            // nothing to replace when there is no original object
            options.setReplace(false);
        }
        Difference diff = null;
        if (false)
        {

            final DBObjectTransaction trans = new DBObjectTransaction(provider);

            final SystemObject updated2 = (SystemObject) DBUtil.makeClonedCopy(updated);
            trans.includeUpdate(originalObj, updated2);
            trans.setReplace(true);
            trans.setCascade(true);

            try
            {
                diff = trans.getTransactionDifference();
                final Difference diff2 = diff
                        .getFilteredDifference(new DifferenceFilter[] { new UpdateProcessorPropertiesFilter(
                                provider) });
                diff = diff2;
            }
            catch (DBException ex)
            {
                // ignored; falls back to the diff engine below
            }
        }
        if (diff == null)
        {
            // The diff engine compares the original with the updated object, and the result is
            // narrowed by an UpdateProcessorPropertiesFilter for this provider before DDL is
            // generated.
            diff = provider.getDiffEngine().difference(originalObj, updated);
            diff = diff.getFilteredDifference(new DifferenceFilter[] { new UpdateProcessorPropertiesFilter(
                    provider) });
        }
        // The generator turns the filtered difference into update DDL under the options above, and
        // its statements are returned unchanged.
        Collection<String> stat = generator.getUpdateDDL(options, diff).getStatements();
        return stat;
    }

    /**
     * Writes the difference between the original and updated objects and the resulting DDL
     * statements to standard output. With useProviderTransaction it first tries a provider
     * transaction with replace and cascade on, filtered as in getSQLStatements. If that throws
     * DBException, a warning is logged and the diff-engine result is printed and used instead. It
     * returns after a warning when no DDL generator is found.
     */
    static public void printDiff(final DBEditorConfig config,
            boolean useProviderTransaction) throws UnsupportedDDLException
    {
        final DBObjectProvider provider = config.getProvider();
        DDLDatabase generationDB = null;
        if (provider instanceof DDLDatabase)
        {
            generationDB = (DDLDatabase) provider;
        }
        final SystemObject updated = config.getUpdatedObject();
        final SystemObject original = config.getOriginalObject();
        boolean rep = config.isReplaceAllowed();
        final DDLOptions options = new DDLOptions(rep, false);
        DDLGenerator generator = getDDLGenerator(config);
        if (generator == null)
        {
            DBLog.getLogger().log(Level.WARNING,
                    "No DDL generator found. DDL panel will not function.");
            return;
        }
        SystemObject originalObj = original;
        Difference diff = null;
        if (useProviderTransaction)
        {
            final DBObjectTransaction trans = new DBObjectTransaction(provider);
            // The transaction is given the result of DBUtil.makeClonedCopy instead of the editor's
            // updated object itself.
            final SystemObject updated2 = (SystemObject) DBUtil.makeClonedCopy(updated);
            trans.includeUpdate(originalObj, updated2);
            trans.setReplace(true);
            trans.setCascade(true);
            try
            {
                diff = trans.getTransactionDifference();
                final Difference diff2 = diff
                        .getFilteredDifference(new DifferenceFilter[] { new UpdateProcessorPropertiesFilter(
                                provider) });
                diff2.print(System.out);
                diff = diff2;
            }
            catch (DBException ex)
            {
                LOG.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        // Reached when no transaction was requested or it failed; this difference is printed and
        // used without the properties filter.
        if (diff == null)
        {
            diff = provider.getDiffEngine().difference(originalObj, updated);
            diff.print(System.out);
        }
        Collection<String> stat = generator.getUpdateDDL(options, diff).getStatements();

        System.out.println(stat);
    }

    /**
     * Prints the whole difference tree one node per line, after a leading newline.
     */
    public static void print(final Difference diff)
    {
        final StringBuilder buffer = new StringBuilder("\n");
        toString(diff, buffer, "");
        System.out.println(buffer.toString());
    }

    /**
     * Appends one line for diff, prefixed by context, then recurses into each child with two more
     * spaces of indent, so a grandchild's line starts with four spaces. The raw double cast only
     * adapts getChildren's return type for the loop.
     */
    public static void toString(final Difference diff, final StringBuilder buffer, final String context)
    {
        final String toString = toString(diff);
        buffer.append(context);
        buffer.append(toString);
        buffer.append("\n");
        final String newContext = context + "  ";
        for (final Difference child : (Collection<Difference>) (Collection) diff.getChildren())
        {
            toString(child, buffer, newContext);
        }
    }

    /**
     * Describes one node: SAME or XXXX from isSame, then the property name, then for a leaf the
     * original and updated values, then the two indices when either is non-negative. A changed
     * leaf "name" with values A and B and indices 0 and -1 gives "XXXX   name  (A : B)  0 -1". A
     * node without a property name gives an empty string.
     */
    public static String toString(final Difference diff)
    {
        final StringBuilder buffer = new StringBuilder();
        final String propertyName = diff.getPropertyName();
        if (propertyName != null)
        {
            final boolean isSame = diff.isSame();
            final String name = propertyName;
            buffer.append(isSame ? "SAME " : "XXXX ");
            buffer.append("  ");
            buffer.append(name);

            if (diff.isLeaf())
            {
                buffer.append("  ");
                buffer.append("(");
                buffer.append(diff.getOriginalObject());
                buffer.append(" : ");
                buffer.append(diff.getUpdatedObject());
                buffer.append(")");
            }

            final int oI = diff.getIndexOfOriginalObject();
            final int uI = diff.getIndexOfUpdatedObject();
            if (oI >= 0 || uI >= 0)
            {
                buffer.append("  ");
                buffer.append(oI + " " + uI);
            }
        }
        return buffer.toString();
    }

}
