/*
 * Builds a snippet editor for HCS language expressions and exposes a few of its operations. The
 * constructors chain to the last one, which loads a snippet specification from a classpath
 * resource into an HCSSpec and wraps it in a SnippetBuilderPanel. That constructor then optionally
 * adds a category of dimension attribute names, adds a category of available Oracle locale
 * languages and reloads the tree. The remaining methods pass through to that panel, except
 * memberProperty, which is only stored and returned.
 */
package oracle.hcs.db.panels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.hcs.HCSArb;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.panels.DimensionGeneralPanel;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSpec;
import oracle.hcs.syntaxbuilder.SnippetBuilderPanel;
import oracle.hcs.syntaxbuilder.editor.SnippetValidator;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.templates.templatedialog.TemplateHelperFactoryImpl;
import oracle.hcs.templates.templateview.TemplateNodeRenderer;
import oracle.hcs.util.HCSErrorDisplay;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.NonLazyFetchIcon;
import oracle.i18n.util.OraLocaleInfo;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class HCSLanguageExpressionBuilder
{

    private SnippetBuilderPanel languageEditorPanel;

    /**
     * Classpath resource used when no specification path is given; the leading slash makes it
     * resolve from the classpath root.
     */
    private static final String HCS_LANGUAGE_SNIPPETS = "/oracle/hcs/db/panels/HCSLanguageSnippetsSpec.xml";

    private static final Logger LOG = Logger.getLogger(HCSLanguageExpressionBuilder.class.getName());

    /**
     * Held for callers; nothing in this class reads it.
     */
    private String memberProperty;

    /**
     * Kept after construction so the category methods can add nodes under its root.
     */
    private HCSSpec spec;

    public HCSLanguageExpressionBuilder(final OracleDatabaseImpl provider,
            final HCSSchema schema, final Properties preferncesService)
    {

        // Uses the default specification and adds no attribute category.
        this(provider, HCS_LANGUAGE_SNIPPETS, schema, preferncesService);
    }

    public HCSLanguageExpressionBuilder(final OracleDatabaseImpl provider,
            final String languageSnippetsSpecFile, final HCSSchema schema,
            final Properties preferncesService)
    {

        this(provider, languageSnippetsSpecFile, schema, preferncesService, null);
    }

    /**
     * Any exception during setup is logged at SEVERE and swallowed, which leaves every field not
     * yet assigned set to null.
     */
    public HCSLanguageExpressionBuilder(final OracleDatabaseImpl provider,
            final String languageSnippetsSpecFile, final HCSSchema schema,
            final Properties preferncesService, final DimensionAttribute[] dimAttributes)
    {
        try
        {
            final HCSErrorDisplay errordisplay = new HCSErrorDisplay();
            final NonLazyFetchIcon lazyFetchIcon = new NonLazyFetchIcon();
            final HCSResources hcsArb = new HCSResources(languageSnippetsSpecFile);
            // The resource is read as UTF-8 through DimensionGeneralPanel's class, so a path
            // without a leading slash is resolved relative to that class's package.
            final InputStreamReader isr = new InputStreamReader(DimensionGeneralPanel.class
                    .getResourceAsStream(languageSnippetsSpecFile), "UTF-8");
            // Keeps the last path segment together with its slash: the default path gives
            // "/HCSLanguageSnippetsSpec.xml". A path with no slash makes substring(-1) throw, and
            // the catch below logs it.
            final String localSpecNameEntry = languageSnippetsSpecFile
                    .substring(languageSnippetsSpecFile.lastIndexOf("/"));
            final TemplateHelperFactoryImpl templateHelperFactory = new TemplateHelperFactoryImpl(
                    preferncesService, schema, null, hcsArb, lazyFetchIcon);
            templateHelperFactory.setProvider(provider);
            spec = new HCSSpec(preferncesService, isr, localSpecNameEntry, null,
                    templateHelperFactory, errordisplay, hcsArb, lazyFetchIcon, provider
                            .getConnection());
            languageEditorPanel = new SnippetBuilderPanel(spec, errordisplay, "");
            final SpecJTree tree = languageEditorPanel.getSpecJTree();
            if (dimAttributes != null)
            {
                // The attribute category is added to the spec root before the languages category,
                // and both are added before the reload below.
                addAttributesCategory(dimAttributes);
            }
            final TemplateNodeRenderer templateNodeRenderer = new TemplateNodeRenderer(tree);
            templateNodeRenderer.setPropertyChangeListener(new PropertyChangeListener()
            {

                @Override
                public void propertyChange(final PropertyChangeEvent evt)
                {
                    // Deferred with invokeLater so it runs on the Swing event thread after the
                    // current event finishes, then starts editing at whatever path is selected at
                    // that moment.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            tree.startEditingAtPath(tree.getSelectionPath());
                        }
                    });
                }

            });

            templateNodeRenderer.setupTreeRendering();

            addLanguagesCategory();
            // The reload lets the tree pick up the categories added to the spec root after the
            // panel was built.
            tree.reload();

        }
        catch (Exception ex)
        {

            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public void setText(final String text)
    {

        languageEditorPanel.setText(text);
    }

    public void clearEditorText()
    {

        languageEditorPanel.clearEditorText();
    }

    public String getSyntax()
    {
        return languageEditorPanel.getSyntax();

    }

    public void setLanguageSnippetValidator(final SnippetValidator snippetsValidator)
    {
        languageEditorPanel.setSnippetValidator(snippetsValidator);

    }

    public SnippetBuilderPanel getEditorPanel()
    {
        return languageEditorPanel;
    }

    public String getMemberProperty()
    {
        return memberProperty;
    }

    public void setMemberProperty(final String memberProperty)
    {
        this.memberProperty = memberProperty;
    }

    public void setLanguageEditorUsage(final String editorUsage)
    {
        languageEditorPanel.setEditorUsage(editorUsage);

    }

    /**
     * Adds one child per available language, passing the language name as both constructor values;
     * the category node itself uses a resource string and an empty second value.
     */
    private void addLanguagesCategory()
    {
        final SpecTreeNode languagesExpr = new SpecTreeNode(HCSArb
                .getString("SNIPPET_CODE_EDITOR_LANGUAGES"), "");
        for (String lang : OraLocaleInfo.getAvailableLanguages())
        {
            final SpecTreeNode languageExpr = new SpecTreeNode(lang, lang);
            languagesExpr.add(languageExpr);
        }
        spec.getRootNode().add(languagesExpr);
    }

    /**
     * Adds one child per attribute, passing the attribute name as both values; an empty array
     * still adds an empty category.
     */
    private void addAttributesCategory(final DimensionAttribute[] dimAttributes)
    {
        final SpecTreeNode attributesExpr = new SpecTreeNode(HCSArb
                .getString("SNIPPET_CODE_EDITOR_ATTRIBUTES"), "");
        for (DimensionAttribute attribute : dimAttributes)
        {
            final SpecTreeNode attributeExpr = new SpecTreeNode(attribute.getName(), attribute
                    .getName());
            attributesExpr.add(attributeExpr);
        }
        spec.getRootNode().add(attributesExpr);
    }
}
