/*
 * Builds the preferences page on which users edit the colors, font styles and highlight
 * decorations of the HCS editor language, with a live preview in a sample editor. The constructor
 * takes the shared scheme map from the IDE's DTCache, or loads it from a bundled XML file, and
 * adds hcs-* styles cloned from the plsql-* ones. It then builds the controls and works on clones
 * of the editor's style and highlight registries. onEntry copies stored options into those clones,
 * onExit copies them back, and apply pushes the stored options into the live editor through
 * applyOptions. Each listener method writes one control change into the clones, switches the
 * scheme combo to the blank custom entry and refreshes the samples, guarded by the inUpdate flag
 * so that changes made by code are not handled as user edits.
 */
package oracle.hcs.preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.CharArrayReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

import oracle.bali.ewt.button.ButtonBar;
import oracle.hcs.syntaxbuilder.language.HCSLanguageModule;
import oracle.ide.Ide;
import oracle.ide.ceditor.options.FontSizeOptions;
import oracle.ide.ceditor.options.OptionsArb;
import oracle.ide.ceditor.options.S2Highlight;
import oracle.ide.ceditor.options.S2Style;
import oracle.ide.ceditor.options.SyntaxColorsOptions;
import oracle.ide.ceditor.options.SyntaxColorsOptionsPanel;
import oracle.ide.ceditor.options.SyntaxHighlight;
import oracle.ide.ceditor.options.SyntaxSchemes;
import oracle.ide.ceditor.options.SyntaxStyle;
import oracle.ide.config.DTCache;
import oracle.ide.controls.CustomColorChoice;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.controls.SortedListModel;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.ToolTipProvider;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.UnderlinePainter;
import oracle.javatools.editor.language.AbstractDocumentRenderer;
import oracle.javatools.editor.language.AbstractLanguageSupport;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.DocumentRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.NumberRange;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.editor.language.StyledFragment;
import oracle.javatools.editor.language.StyledFragmentsList;
import oracle.javatools.util.Copyable;

/**
 * The panel is its own listener for every control, so each handler method first works out which
 * component fired the event by comparing the event source against the fields.
 */
public final class HCSSyntaxColorsOptionsPanel extends DefaultTraversablePanel
  implements ActionListener, ApplyListener, CaretListener,
		  ChangeListener, ItemListener, ListSelectionListener,
		  PropertyChangeListener, ToolTipProvider
{

  // These are the default schemes.  They are loaded from the CLASSPATH.
  private static final String  DEFAULT_SCHEME      = "Default";
  /**
   * getResource on SyntaxColorsOptionsPanel resolves this name relative to that class's package,
   * not this class's package.
   */
  private static final String  DEFAULT_SCHEME_FILE = "default_schemes.xml";

  /**
   * Reads the bundled XML through Object2Dom into a SyntaxSchemes and copies it into a fresh
   * instance. Any exception, such as a missing resource or a failed cast, is swallowed, so callers
   * get either the copied schemes or an empty map, never null.
   */
  private static SyntaxSchemes loadDefaultSchemes()
  {
    SyntaxSchemes ss = new SyntaxSchemes();

    try
    {
      URL loc = SyntaxColorsOptionsPanel.class.getResource(DEFAULT_SCHEME_FILE);
      Object2Dom xml = Object2Dom.newInstance();
      SyntaxSchemes result = (SyntaxSchemes) xml.toObject(loc);
      // Copying into ss, rather than returning result, lets the method always return the object it
      // created before the try.
      result.copyTo(ss);
    }
    catch (Exception e)
    {
      // Swallow exceptions; a blank scheme map will be used.
    }
    return ss;
  }

  /**
   * Named scheme lists, shared with the DTCache entry "SyntaxSchemes" they were read from. Save As
   * and Delete change this object in place.
   */
  private SyntaxSchemes                   schemeMap;

  /**
   * Holds the style card and the highlight card; CardPanel keeps the card keys below as component
   * names, and showCard picks one by name.
   */
  private CardPanel                       panel_card;
  private static final String             STYLE_CARD       = "style";
  private static final String             HIGHLIGHT_CARD   = "highlight";

  private JComboBox<String>               comboBox_scheme;
  private JButton                         button_saveAs;
  private JButton                         button_delete;

  /**
   * Elements are BaseStyle or HighlightStyle objects taken from the cloned registries;
   * valueChanged chooses the card from the element's type.
   */
  private JList                           list_styles;

  // Style properties
  private JLabel                          label_styleSample;
  private JTextField                      field_styleSample;
  private JLabel                          label_foreground;
  private CustomColorChoice               colorChoice_specifyForeground;
  private JLabel                          label_background;
  private CustomColorChoice               colorChoice_specifyBackground;
  private JLabel                          label_fontStyle;
  private JComboBox<String>               comboBox_fontStyle;
  /**
   * Offered for every style except base-plain-style, which updateStylePanel switches to
   * cbModel_base, whose only entry is Normal.
   */
  private ComboBoxModel<String>           cbModel_extended;
  private ComboBoxModel<String>           cbModel_base;

  // Highlight properties
  private JLabel                          label_highlightSample;
  private UnderlineField                  field_highlightSample;
  private JCheckBox                       checkBox_enableHighlight;
  private JLabel                          label_priority;
  private JSlider                         slider_priority;
  private JLabel                          label_priorityText;
  private JLabel                          label_highlightFG;
  private CustomColorChoice               colorChoice_highlightFG;
  private JLabel                          label_highlightBG;
  private CustomColorChoice               colorChoice_highlightBG;
  private JLabel                          label_highlightFont;
  private JComboBox<String>               comboBox_highlightFont;
  /**
   * Unlike cbModel_extended, this has no Normal entry: Use Default stands for Font.PLAIN on
   * highlights.
   */
  private ComboBoxModel<String>           cbModel_highlight;
  private JLabel                          label_underlineStyle;
  /**
   * Entries are display strings; itemStateChanged translates them into predefined painter numbers.
   */
  private ComboBoxModel<String>           cbModel_underline;
  private JComboBox<String>               comboBox_underlineStyle;
  private JLabel                          label_underlineColor;
  private CustomColorChoice               colorChoice_underlineColor;

  // Sample text
  private JScrollPane                     scrollPane_sampleText;
  private JLabel                          label_sampleText;
  /**
   * Preview editor bound to the cloned registries; its caret movement and tooltips map text back
   * to entries of the style list.
   */
  private BasicEditorPane                 editor_sampleText;

  // Editor models are kept in classfields for easy access
  private StyleRegistry                   m_styleRegistry;
  /**
   * m_styleRegistry and this registry are clones made in initializeComponent; every edit goes into
   * them and reaches the options only through saveSettingsTo.
   */
  private HighlightRegistry               highlightRegistry;
  /**
   * Created on the preview editor; initHCS only ever clears it.
   */
  private HighlightLayer                  highlightLayer;

  /**
   * Style currently being edited, set by valueChanged; handlers pass its name to the registry. It
   * stays null until the first BaseStyle is selected, and the update methods then do nothing.
   */
  private BaseStyle                       editedStyle;
  /**
   * Highlight currently being edited; same rules as editedStyle.
   */
  private HighlightStyle                  editedHighlight;

  /**
   * Built by initHCS with styles first and highlights after. caretUpdate and getToolTipText read
   * its order to map between list rows and editor lines when the SCOPDR renderer is in use.
   */
  private DefaultListModel                styleListModel;

  /**
   * The scheme map has to be resolved and patched before initializeComponent, because
   * createSchemeModel fills the combo from schemeMap's names.
   */
  public HCSSyntaxColorsOptionsPanel()
  {
    super();
    setHelpID("av_expr_syntax_colors");

    setLayout(new GridBagLayout());

    inUpdate = false;

    DTCache dtCache = Ide.getDTCache();
    // Same cache key that applyOptions reads and replaces, so both see one scheme map until one of
    // them stores a new object.
    schemeMap = (SyntaxSchemes)dtCache.getData("SyntaxSchemes");

    if (schemeMap == null)
    {
      // This should only happen once. Subsequent calls should
      // occur be acquiring the data from the DTCache
      schemeMap = loadDefaultSchemes();
      dtCache.putData("SyntaxSchemes", schemeMap);
    }

    // Runs each time a panel is built; addHCSStyles skips schemes that already carry
    // hcs-comment-style, so repeated construction does not add the entries twice.
    addHCSStyles(schemeMap);

    initializeComponent();
  }

  /**
   * Gives every scheme hcs-* styles copied from its plsql-* styles. For a scheme without
   * hcs-comment-style, it builds a new list from the copyTo(null) result of each entry and then,
   * for each of the seven plsql brace, comment, identifier, keyword, number, string and operator
   * styles found, appends a copy renamed to hcs-*. Example: a scheme holding plsql-keyword-style
   * in bold blue gains hcs-keyword-style in bold blue. The new list replaces the scheme under the
   * same name.
   */
  private void addHCSStyles(SyntaxSchemes ss)
  {
    // need to make sure the copy of styles in schemeMap contain the
    // hcs-related styles otherwise there will be problems lookup up the names
    // in the style registry.
    String[] names = ss.getSchemeNames();

    // loop over all schemes
    for (int i = 0; i < names.length; i++)
    {
      String     name    = names[i];
      List       styles  = ss.getScheme(name);
      List       newList = new ArrayList();
      Copyable   c       = null;
      S2Style    ss3     = null;
      Iterator   iter3   = styles.iterator();
      boolean    found   = false;

      // Quick check to see if the scheme has already been processed
      while (iter3.hasNext() && !found)
      {
        c = (Copyable) iter3.next();

        if (c instanceof S2Style)
        {
          ss3 = (S2Style) c;
          if (ss3.getStyleName().equalsIgnoreCase("hcs-comment-style"))
          {
            found = true;
          }
        }
      }

      if (!found)
      {
        iter3 = styles.iterator();

        // Every entry, S2Style or not, passes through copyTo(null) before it enters the new list.
        while (iter3.hasNext())
        {
          c = (Copyable) iter3.next();
          newList.add((Copyable) c.copyTo(null));
        }

        // A second pass over the original list appends the renamed entries after all the original
        // ones, so the hcs-* styles end up at the end of the list.
        iter3 = styles.iterator();

        // loop over all styles in scheme
        while (iter3.hasNext())
        {
          c = (Copyable) iter3.next();
          if (c instanceof S2Style)
          {
            ss3 = (S2Style) c;

            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-brace-style"))
            {
              // The rename is applied to the copy, so the plsql entry keeps its name and both
              // styles exist side by side.
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-brace-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-comment-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-comment-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-identifier-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-identifier-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-keyword-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-keyword-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-number-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-number-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-string-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-string-style");
              newList.add(ss2);
            }
            if (ss3.getStyleName().equalsIgnoreCase(
                "plsql-operator-style"))
            {
              S2Style ss2 = (S2Style) c.copyTo(null);

              ss2.setStyleName("hcs-operator-style");
              newList.add(ss2);
            }
          }
        } // end while (iter3.hasNext())

        // Replaces the scheme's list only when the marker was missing; schemes already processed
        // keep their current list.
        ss.putScheme(name, newList);
      }
    }

    return;
  }

  /**
   * Loads the stored styles and scheme into the clones and the combo, sets the preview editor's
   * base font from FontSizeOptions, then gives both sample fields the editor's resolved base font.
   * The fonts are set before the samples are refreshed because the refresh derives its style from
   * each field's current font.
   */
  public void onEntry(TraversableContext tc)
  {
    SyntaxColorsOptions options = findOptions(tc);

    loadSettingsFrom(options);

    FontSizeOptions fontSizeOptions = FontSizeOptions.getInstance(tc.getPropertyStorage());
    String          s = fontSizeOptions.getFontFamily();
    int             i = fontSizeOptions.getFontSize();

    editor_sampleText.setBaseFont(s, i);

    Font font = editor_sampleText.getFontHelper().getBaseFont();

    // Both sample fields share the editor's family and size, so deriveFont in the sample updates
    // changes only bold or italic.
    field_styleSample.setFont(font);
    field_highlightSample.setFont(font);

    updateStyleSample();
    updateHighlightSample();
  }

  /**
   * Writes the edited registries and the selected scheme name back into the options bound to this
   * context.
   */
  public void onExit(TraversableContext tc) throws TraversalException
  {
    SyntaxColorsOptions options = findOptions(tc);
    saveSettingsTo(options);
  }

  /**
   * Options are bound to the context's property storage, so onEntry, onExit and apply for one
   * context all work on the same options object.
   */
  private SyntaxColorsOptions findOptions(TraversableContext tc)
  {
    return SyntaxColorsOptions.getInstance(tc.getPropertyStorage());
  }


  /**
   * Uses the options as onExit left them; it does not read the panel's controls.
   */
  public void apply(ApplyEvent e)
  {
    TraversableContext tc = (TraversableContext)e.getSource();

    SyntaxColorsOptions options = findOptions(tc);

      applyOptions(options);
  }

  /**
   * Nothing to undo: edits stay in the cloned registries, and the live editor registries change
   * only through applyOptions.
   */
  public void cancel(ApplyEvent e)
  {
  }

  /**
   * Static so that it can run without a panel. It clones the live registries, runs the one-time
   * first-launch install and the one-time migration, copies each stored style or highlight into
   * the clones, then installs the clones with setStyleRegistry and setHighlightRegistry.
   */
  public static void applyOptions(SyntaxColorsOptions options)
  {
    EditorProperties editorProps = EditorProperties.getProperties();

    // The clones are changed and swapped in at the end, so the live registries are replaced as a
    // whole instead of being edited one style at a time.
    StyleRegistry     registry = (StyleRegistry)(editorProps.getStyleRegistry().clone());
    HighlightRegistry hReg = (HighlightRegistry)(editorProps.getHighlightRegistry().clone());

    // On first launch, install the default scheme
    if (options.getFirstTime())
    {
      // Clear the first launch flag.
      options.setFirstTime(false);

      // Get a copy of the default colors scheme, install it, and activate it.
      DTCache ddCache = Ide.getDTCache();
      // On first launch the default schemes are reloaded from XML and overwrite the cached map, so
      // a cached map with hcs-* additions is replaced by one without them.
      SyntaxSchemes ss = loadDefaultSchemes();
      ddCache.putData("SyntaxSchemes", ss);

      List styles = ss.getScheme(DEFAULT_SCHEME);
      List local  = new ArrayList();

      // Each default entry goes through copyTo(null) before it is added to the list stored in the
      // options.
      for (Iterator i = styles.iterator();i.hasNext();)
      {
        Copyable cOriginal = (Copyable) i.next();
        Copyable cCopy = (Copyable) cOriginal.copyTo(null);

        local.add(cCopy);
      }
      options.setStyleList(local);
      // Recording Default as the selected scheme makes loadSettingsFrom select it in the combo.
      options.setSelectedScheme(DEFAULT_SCHEME);
    }

    // Migration from the old style classes to S2Style/S2Highlight.
    if (!options.getMigrated())
    {
      // Clear the migration flag.
      options.setMigrated(true);

      // Rip through the current style list, creating new migrated instances
      // in place of their old counterparts
      List newStyleList = migrateStyleList(options.getStyleList());
      options.setStyleList(newStyleList);

      // Rip through all the pre-defined schemes, creating new migrated
      // instances in place of their old counterparts.
      DTCache dtCache = Ide.getDTCache();
      SyntaxSchemes ss = (SyntaxSchemes)dtCache.getData("SyntaxSchemes");

      if(ss != null)
      {
        // Create a new SyntaxSchemes instance for the migrated styles
        SyntaxSchemes newSS = new SyntaxSchemes();

        // Rip through the scheme list, processing each entry
        String[] schemeNames = ss.getSchemeNames();
        
        // A null array of scheme names counts as zero schemes, so the new map stays empty but is
        // still cached.
        int len = (schemeNames != null ? schemeNames.length : 0);

        for(int i = 0;i < len;i++)
        {
          String schemeName = schemeNames[i];
          List schemeList = ss.getScheme(schemeName);
          
          // Create a new style list and process through the list
          // copying the elements into the new version
          List newList = migrateStyleList(schemeList);
          newSS.putScheme(schemeName, newList);
        }

        // Finally, update the actual data with the migrated version.
        dtCache.putData("SyntaxSchemes", newSS);
      }
    }

    // Each entry goes to the registry that matches its type; null entries and other types fail
    // both instanceof tests and are ignored. Unlike copyStyleListToRegistries, this loop also
    // applies base-lf-style.
    List     styleList = options.getStyleList();
    int      n         = styleList.size();
    Object   s;

    for (int i = 0; i < n; i++)
    {
      s = styleList.get(i);

      if (s instanceof SyntaxStyle)
      {
        copySyntaxStyleToStyleRegistry((SyntaxStyle)s, registry);
      }
      else if (s instanceof SyntaxHighlight)
      {
        copySyntaxHighlightToHighlightRegistry((SyntaxHighlight)s, hReg);
      }
    }

    editorProps.setStyleRegistry(registry);
    editorProps.setHighlightRegistry(hReg);
  }

  /**
   * Returns a new list in the same order: SyntaxHighlight entries become copyTo(new
   * S2Highlight()), SyntaxStyle entries become copyTo(new S2Style()), any other Copyable is kept
   * as it is, and nulls are dropped. Example: [style A, null, other X] gives [S2Style A, X].
   */
  private static List migrateStyleList(List oldStyleList)
  {
    // Create a new list for the migrated items and process through the list
    // copying the elements into the new version
    int oldListSize = oldStyleList.size();
    List migratedList = new ArrayList(oldListSize);
    Copyable item;

    for(int i = 0;i < oldListSize;i++)
    {
      item = (Copyable)oldStyleList.get(i);

      if(item == null) continue;

      // The SyntaxHighlight test comes first, so an object that passes both tests is converted to
      // S2Highlight.
      if(item instanceof SyntaxHighlight)
      {
        // Found an old syntax highlight, replace it with the
        // new S2Highlight
        item = (Copyable)item.copyTo(new S2Highlight());
      }
      else if(item instanceof SyntaxStyle)
      {
        // Found an old syntax style, replace it with the
        // new S2Style
        item = (Copyable)item.copyTo(new S2Style());
      }

      migratedList.add(item);
    }

    return migratedList;
  }

  /**
   * Loads the stored styles into the registries and selects the stored
   * scheme name.
   *
   * @param options = the SyntaxColorsOptions object
   */
  void loadSettingsFrom(SyntaxColorsOptions options)
  {
    // Style
    copyStyleListToRegistries(options.getStyleList(), m_styleRegistry,
                              highlightRegistry);

    // With no stored scheme name the blank custom entry is selected, showing that the registries
    // don't match a named scheme.
    String scheme = options.getSelectedScheme();

    if (scheme == null)
    {
      scheme = SCHEME_CUSTOM;
    }

    // If this changes the combo's selection to a named scheme, itemStateChanged runs unguarded and
    // loads that scheme's list into the registries right after the stored styles.
    selectSchemeName(scheme);
  }

  /**
   * Copies the values from the UI into the SyntaxColorsOptions
   *
   * @param options
   */
  void saveSettingsTo(SyntaxColorsOptions options)
  {
    // The existing list is updated in place by name, so entries that are missing from the
    // registries survive unchanged; it is then set back on the options.
    List list = options.getStyleList();

    copyRegistriesToStyleList(m_styleRegistry, highlightRegistry, list);
    options.setStyleList(list);
    // While any value differs from the chosen scheme this stores the blank custom entry.
    options.setSelectedScheme((String)comboBox_scheme.getSelectedItem());
  }

  // Copies all values from the styleLists holding the styles and highlights
  // into the corresponding editor registries.
  private static void copyStyleListToRegistries(List styleList,
                                                StyleRegistry registry,
                                                HighlightRegistry hReg)
  {
    // The base style may be present in the style list, but it is
    // not copied into the registry.
    String baseStyleName = "base-lf-style";
    // Entries are applied in list order; null entries are skipped.
    int    n             = styleList.size();
    Object s;

    for (int i = 0; i < n; i++)
    {
      s = styleList.get(i);

      if (s == null)
      {
        continue;
      }

      if (s instanceof SyntaxStyle)
      {
        SyntaxStyle syntax = (SyntaxStyle)s;

        if (!syntax.getStyleName().equals(baseStyleName))
        {
          copySyntaxStyleToStyleRegistry(syntax, registry);
        }
      }
      else if (s instanceof SyntaxHighlight)
      {
        copySyntaxHighlightToHighlightRegistry((SyntaxHighlight)s, hReg);
      }
    }
  }

  // Copies all values from the registries into the styleList holding
  // the styles and highlights
  private static void copyRegistriesToStyleList(StyleRegistry styleRegistry,
      HighlightRegistry hReg, List styleList)
  {
    // The base style is not copied into the style list.
    String   baseStyleName = "base-lf-style";
    // Registry styles are converted into new S2Style objects and merged into the list by name;
    // base-lf-style is left out. Highlights follow in a second pass as S2Highlight objects.
    Iterator iter          = styleRegistry.getStyleIterator();

    while (iter.hasNext())
    {
      BaseStyle base = (BaseStyle)iter.next();

      if (base == null)
      {
        continue;
      }

      if (base.getName().equals(baseStyleName))
      {
        continue;
      }

      S2Style style = new S2Style();

      copyBaseStyleToSyntaxStyle(base, style);
      addSyntaxStyleToStyleList(style, styleList);
    }

    iter = hReg.getStyleIterator();

    while (iter.hasNext())
    {
      HighlightStyle hstyle = (HighlightStyle)iter.next();

      S2Highlight highlight = new S2Highlight();

      copyHighlightStyleToSyntaxHighlight(hstyle, highlight);
      addSyntaxHighlightToStyleList(highlight, styleList);
    }
  }

  /**
   * Flattens a HighlightStyle into stored fields. A null color gives a use flag of false and an
   * RGB of 0; the underline painter is stored as its predefined painter number. Color.getRGB
   * includes alpha, so opaque black stores 0xFF000000 and only a null or fully transparent color
   * stores 0, the value that copySyntaxHighlightToHighlightRegistry reads back as no underline
   * color.
   */
  private static void copyHighlightStyleToSyntaxHighlight(
      HighlightStyle hStyle, SyntaxHighlight sf)
  {
    String         name           = hStyle.getName();
    Color          foregroundColor = hStyle.getForegroundColor();
    Color          backgroundColor = hStyle.getBackgroundColor();
    int            priority       = hStyle.getPriority();
    boolean        enabled        = hStyle.getEnabled();

    int            fontStyle = hStyle.getFontStyle();
    int            uPainterNumber = HighlightRegistry.lookupPredefinedPainter(
                                      hStyle.getUnderlinePainter());
    Color          underlineColor = hStyle.getUnderlineColor();

    sf.setStyleName(name);
    sf.setEnabled(enabled);
    sf.setPriority(priority);

    // A missing color is stored as "not used" with an RGB value of 0.
    boolean useFG = (foregroundColor != null);

    int     foregroundRGB = ((foregroundColor != null) ? foregroundColor.getRGB()
                             : 0);

    sf.setUseFG(useFG);
    sf.setForegroundRGB(foregroundRGB);

    boolean useBG = (backgroundColor != null);

    int     backgroundRGB = ((backgroundColor != null) ? backgroundColor.getRGB()
                             : 0);

    sf.setUseBG(useBG);
    sf.setBackgroundRGB(backgroundRGB);

    sf.setFontStyle(fontStyle);
    sf.setUnderlineStyle(uPainterNumber);
    sf.setUnderlineRGB((underlineColor != null) ? underlineColor.getRGB()
                                                : 0);
  }

  /**
   * Both colors are dereferenced directly, so the style must have non-null colors. The RGB values
   * are kept even when a use-parent flag is set, so the own colors come back when inheriting is
   * switched off.
   */
  private static void copyBaseStyleToSyntaxStyle(BaseStyle bStyle,
      SyntaxStyle sf)
  {
    String  name                         = bStyle.getName();
    Color   foregroundColor              = bStyle.getForegroundColor();
    boolean usesParentForegroundColor    = bStyle.getUsesParentForegroundColor();
    Color   backgroundColor              = bStyle.getBackgroundColor();
    boolean usesParentBackgroundColor    = bStyle.getUsesParentBackgroundColor();
    int     fontStyle                    = bStyle.getFontStyle();
    boolean useParentFont                = bStyle.getUsesParentFontStyle();

    sf.setStyleName(name);
    sf.setForegroundRGB(foregroundColor.getRGB());
    sf.setUseParentFG(usesParentForegroundColor);
    sf.setBackgroundRGB(backgroundColor.getRGB());
    sf.setUseParentBG(usesParentBackgroundColor);
    sf.setFontStyle(fontStyle);
    sf.setUseParentFontStyle(useParentFont);
  }

  // Puts the stored highlight properties into the highlight registry.
  private static void copySyntaxHighlightToHighlightRegistry(
      SyntaxHighlight sf, HighlightRegistry hReg)
  {
    String  styleName        = sf.getStyleName();
    boolean useFG            = sf.getUseFG();
    int     foregroundRGB    = sf.getForegroundRGB();
    Color   foregroundColor  = ((useFG) ? new Color(foregroundRGB) : null);
    boolean useBG            = sf.getUseBG();
    int     backroundRGB     = sf.getBackgroundRGB();
    Color   backgroundColor  = ((useBG) ? new Color(backroundRGB) : null);
    int     priority         = sf.getPriority();
    boolean enabled          = sf.getEnabled();

    int     fontStyle        = sf.getFontStyle();
    int     uPainterNumber   = sf.getUnderlineStyle();
    int     uColor           = sf.getUnderlineRGB();
    // Zero means no underline color, matching how a null underline color was stored.
    Color   underlineColor   = ((uColor == 0) ? null : new Color(uColor));

    hReg.modifyStyle(styleName, enabled, priority, foregroundColor,
                          backgroundColor, fontStyle, uPainterNumber,
                          underlineColor);
  }

  // Puts the stored style properties into the style registry.
  private static void copySyntaxStyleToStyleRegistry(SyntaxStyle sf,
      StyleRegistry styleRegistry)
  {
    String  styleName               = sf.getStyleName();
    Color   foregroundColor         = new Color(sf.getForegroundRGB());
    boolean usesParentForegroundRGB = sf.getUseParentFG();
    Color   backgroundColor         = new Color(sf.getBackgroundRGB());
    boolean usesParentBackgroundRGB = sf.getUseParentBG();
    int     fontStyle               = sf.getFontStyle();
    boolean useParentFontStyle      = sf.getUseParentFontStyle();

    styleRegistry.modifyStyle(styleName, usesParentForegroundRGB,
                                   foregroundColor, usesParentBackgroundRGB,
                                   backgroundColor, useParentFontStyle,
                                   fontStyle);
  }

  /**
   * Merges by name: if a SyntaxHighlight with the same name is already in the list, the new values
   * are copied into that entry so it keeps its position; otherwise the highlight is appended.
   * Example: list [h1] plus a new h1 keeps size 1 with updated values.
   */
  private static void addSyntaxHighlightToStyleList(SyntaxHighlight sf,
      List styleList)
  {
    if (sf == null)
    {
      return;
    }

    int i = findSyntaxHighlightInStyleList(sf, styleList);

    if (i != -1)
    {
      sf.copyTo((SyntaxHighlight)styleList.get(i));
    }
    else
    {
      styleList.add(sf);
    }
  }

  /**
   * Same merge rule as addSyntaxHighlightToStyleList, for styles.
   */
  private static void addSyntaxStyleToStyleList(SyntaxStyle ss, List styleList)
  {
    if (ss == null)
    {
      return;
    }

    int i = findSyntaxStyleInStyleList(ss, styleList);

    if (i != -1)
    {
      ss.copyTo((SyntaxStyle)styleList.get(i));
    }
    else
    {
      styleList.add(ss);
    }
  }

  /**
   * Linear search by exact, case-sensitive name that only looks at SyntaxHighlight entries, so a
   * style and a highlight with the same name never match each other. Returns the first index found
   * or -1.
   */
  private static int findSyntaxHighlightInStyleList(SyntaxHighlight highlight,
      List styleList)
  {
    String sf = highlight.getStyleName();
    int    n = styleList.size();
    Object s;

    for (int i = 0; i < n; i++)
    {
      s = styleList.get(i);

      if (s instanceof SyntaxHighlight)
      {
        SyntaxHighlight ld = (SyntaxHighlight)s;

        if (ld.getStyleName().equals(sf))
        {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Style version of findSyntaxHighlightInStyleList; only SyntaxStyle entries are compared.
   */
  private static int findSyntaxStyleInStyleList(SyntaxStyle style, List styleList)
  {
    String ss = style.getStyleName();
    int    n = styleList.size();
    Object s;

    for (int i = 0; i < n; i++)
    {
      s = styleList.get(i);

      if (s instanceof SyntaxStyle)
      {
        SyntaxStyle ras = (SyntaxStyle)s;

        if (ras.getStyleName().equals(ss))
        {
          return i;
        }
      }
    }

    return -1;
  }

  /////////////////////////////////////////// Scheme Editing ///////////////////////

  private static final String SCHEME_CUSTOM = " ";

  /**
   * Names are sorted without case; addSchemeName keeps that order when it inserts new names later.
   */
  private ComboBoxModel<String> createSchemeModel()
  {
    String[] schemes = schemeMap.getSchemeNames();
    Arrays.sort(schemes, String.CASE_INSENSITIVE_ORDER);

    return new NonNullableComboBoxModel(schemes);
  }

  /**
   * Add or specify the schemeName in the scheme name combobox. The schemeName
   * will be added, if necessary, then selected.
   *
   * @param schemeName = the new scheme
   */
  private void addSchemeName(String schemeName)
  {
    // Inserts a name that is not already present, then selects it. An existing name is only
    // selected, because Save As has already replaced its list in schemeMap.
    DefaultComboBoxModel<String> model     =
      (DefaultComboBoxModel<String>)comboBox_scheme.getModel();
    
    if (model.getIndexOf(schemeName) == -1)
    {
      int i;
      int size = model.getSize();
      String item;

      // Insertion point is before the first name that sorts after the new one, ignoring case and
      // skipping the blank custom entry. Example: [" ", "Blue", "Twilight"] with "Ocean" gives
      // index 2, i.e. [" ", "Blue", "Ocean", "Twilight"]; the blank entry is then removed by
      // selectSchemeName.
      i = size;    // insert at end
      for (int j = 0; j < size; j++)
      {
        item = (String)model.getElementAt(j);

        if (!item.equals(SCHEME_CUSTOM))
        {
          if (item.compareToIgnoreCase(schemeName) > 0)
          {
            i = j;

            break;
          }
        }
      }

      // Guarded so that any event the insert fires is ignored by the handlers.
      beginUIUpdate();
      model.insertElementAt(schemeName, i);
      endUIUpdate();
    }
    selectSchemeName(schemeName);
  }

  /**
   * Select the schemeName in the combobox. This will not be valid if the
   * schemeName is not in the combobox, unless it is SCHEME_CUSTOM.
   *
   * @param schemeName
   */
  private void selectSchemeName(String schemeName)
  {
    // Keeps the blank custom entry present only while it is selected. An unknown name or the
    // custom name inserts the blank at index 0 if it is absent and selects it; a known name is
    // selected and the blank entry is removed. Example: editing a color selects " "; choosing
    // "Default" afterwards removes " " again.
    DefaultComboBoxModel<String> model     =
      (DefaultComboBoxModel<String>)comboBox_scheme.getModel();

    if (model.getIndexOf(schemeName) == -1 ||
        (schemeName != null && schemeName.equals(SCHEME_CUSTOM)))
    {
      if (model.getIndexOf(SCHEME_CUSTOM) == -1)
      {
        beginUIUpdate();
        model.insertElementAt(SCHEME_CUSTOM, 0);
        endUIUpdate();
      }
      // setSelectedItem is not guarded, so the combo's item events reach itemStateChanged, which
      // returns at once for the custom entry.
      comboBox_scheme.setSelectedItem(SCHEME_CUSTOM);
    }
    else
    {
      comboBox_scheme.setSelectedItem(schemeName);

      // Make sure the " " item is not in the combobox
      int index = model.getIndexOf(SCHEME_CUSTOM);

      if (index != -1)
      {
        beginUIUpdate();
        model.removeElementAt(index);
        endUIUpdate();
      }
    }
  }

  /**
   * Remove the schemeName from the scheme name combobox. Do not select the
   * schemeName. If the schemeName is not in the combobox, this does nothing.
   *
   * @param schemeName
   */
  private void deleteSchemeName(String schemeName)
  {
    // The custom entry is selected first, so the item being removed is never the selected one.
    selectSchemeName(SCHEME_CUSTOM);

    DefaultComboBoxModel<String> model     =
      (DefaultComboBoxModel<String>)comboBox_scheme.getModel();
    int i = model.getIndexOf(schemeName);

    if (i != -1)
    {
      beginUIUpdate();
      model.removeElementAt(i);
      endUIUpdate();
    }
  }

  private void showErrorDialog(String text, String title)
  {
    // Shown as a warning message parented to this panel.
    JOptionPane.showMessageDialog(this, text, title,
                                  JOptionPane.WARNING_MESSAGE);
  }

  /////////////////////////// Component layout //////////////////////////

  private void initializeComponent()
  {
    Insets zero = new Insets(0, 0, 0, 0);

    // Scheme selection
    ComboBoxModel<String> schemeModel = createSchemeModel();

    // Not editable, so the only names that can be selected come from the model; its item events go
    // to itemStateChanged.
    comboBox_scheme = new JComboBox<>(schemeModel);
    comboBox_scheme.setEditable(false);
    comboBox_scheme.addItemListener(this);

    String schemeString = OptionsArb.getString(71);
    JLabel label_scheme = new JLabel();
    ResourceUtils.resLabel(label_scheme, comboBox_scheme, schemeString);

    String saveAsString = OptionsArb.getString(72);
    button_saveAs = new JButton();
    ResourceUtils.resButton(button_saveAs, saveAsString);
    button_saveAs.addActionListener(this);

    String deleteString = OptionsArb.getString(73);
    button_delete = new JButton();
    ResourceUtils.resButton(button_delete, deleteString);
    button_delete.addActionListener(this);

    JPanel panel_scheme = new JPanel(new BorderLayout(10, 10));
    panel_scheme.add(label_scheme, BorderLayout.BEFORE_LINE_BEGINS);
    panel_scheme.add(comboBox_scheme);

    ButtonBar buttonBar = new ButtonBar(0);
    buttonBar.add(button_saveAs);
    buttonBar.add(button_delete);
    panel_scheme.add(buttonBar, BorderLayout.AFTER_LINE_ENDS);
    panel_scheme.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

    // Language categories
    List categories = new ArrayList();
    Iterator languages = LanguageModule.getLanguageIterator();

    while (languages.hasNext())
    {
      categories.add(languages.next());
    }
    categories.add(CATEGORY_ALL);

    // Orders entries by toString() without case, so language modules and the all-categories label
    // sort together.
    Collections.sort(categories, new Comparator()
    {
            public int compare(Object o1,Object o2)
            {
              return o1.toString().compareToIgnoreCase(o2.toString());
            }

            public boolean equals(Object obj)
            {
              return obj == this;
            }
    });

    Object[] categoryArray = categories.toArray();
    new NonNullableComboBoxModel(categoryArray);

    JPanel panel_category = new JPanel(new GridBagLayout());

    // Style list
    list_styles = new JList();
    // With single selection, getSelectedValue in valueChanged refers to exactly one style or
    // highlight.
    list_styles.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane scrollPane_styles = new JScrollPane(list_styles);
    list_styles.addListSelectionListener(this);

    String stylesString = OptionsArb.getString(76);
    JLabel label_styles = new JLabel();
    ResourceUtils.resLabel(label_styles, list_styles, stylesString);

    JPanel panel_styles = new JPanel(new GridBagLayout());
    panel_styles.add(label_styles, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_styles.add(scrollPane_styles, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));

    // Style properties
    String styleSampleString = OptionsArb.getString(77);
    String styleSampleText   = OptionsArb.getString(78);

    label_styleSample = new JLabel();
    field_styleSample = new JTextField(styleSampleText);
    // Caret at 0 keeps the start of the sample text in view.
    field_styleSample.setCaretPosition(0);
    ResourceUtils.resLabel(label_styleSample, field_styleSample, styleSampleString);

    String fontStyleString = OptionsArb.getString(79);
    label_fontStyle = new JLabel();

    // Use Default comes first; itemStateChanged maps each of these strings back to a use-parent
    // flag and Font bits.
    String[] extendedStyles = { FONT_STYLE_USE_DEFAULT, FONT_STYLE_NORMAL,
                                FONT_STYLE_BOLD, FONT_STYLE_ITALIC,
                                FONT_STYLE_BOLDITALIC };
    // base-plain-style has no parent style, so Normal is the only font choice it is offered.
    String[] baseStyles     = { FONT_STYLE_NORMAL };

    cbModel_extended = new NonNullableComboBoxModel(extendedStyles);
    cbModel_base     = new NonNullableComboBoxModel(baseStyles);

    comboBox_fontStyle = new JComboBox<>(cbModel_extended);
    comboBox_fontStyle.addItemListener(this);
    ResourceUtils.resLabel(label_fontStyle, comboBox_fontStyle, fontStyleString);

    String foregroundString = OptionsArb.getString(80);
    label_foreground = new JLabel();
    colorChoice_specifyForeground = new CustomColorChoice();
    ResourceUtils.resLabel(label_foreground, colorChoice_specifyForeground, foregroundString);
    colorChoice_specifyForeground.addPropertyChangeListener(this);

    String backgroundString = OptionsArb.getString(81);
    label_background = new JLabel(backgroundString);
    colorChoice_specifyBackground = new CustomColorChoice();
    ResourceUtils.resLabel(label_background, colorChoice_specifyBackground, backgroundString);
    colorChoice_specifyBackground.addPropertyChangeListener(this);

    JPanel panel_style = new JPanel(new GridBagLayout());

    panel_style.add(label_styleSample, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(field_styleSample, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, zero, 0, 0));
    panel_style.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_style.add(label_fontStyle, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(comboBox_fontStyle, new GridBagConstraints(1, 2, 1, 1, 0.8, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_style.add(label_foreground, new GridBagConstraints(0, 4, 1, 1, 0.2, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(colorChoice_specifyForeground, new GridBagConstraints(1, 4, 1, 1, 0.8, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_style.add(label_background, new GridBagConstraints(0, 6, 1, 1, 0.2, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(colorChoice_specifyBackground, new GridBagConstraints(1, 6, 1, 1, 0.8, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_style.add(Box.createGlue(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));

    // Highlight properties
    String highlightSampleString = OptionsArb.getString(82);
    label_highlightSample = new JLabel();

    String highlightSampleText = OptionsArb.getString(83);
    // A text field that paints the selected underline painter, so underline styles can be
    // previewed.
    field_highlightSample = new UnderlineField(highlightSampleText);
    field_highlightSample.setCaretPosition(0);
    ResourceUtils.resLabel(label_highlightSample, field_highlightSample, highlightSampleString);

    String enableString = OptionsArb.getString(84);
    checkBox_enableHighlight = new JCheckBox();
    ResourceUtils.resButton(checkBox_enableHighlight, enableString);
    checkBox_enableHighlight.addItemListener(this);

    String priorityString = OptionsArb.getString(85);
    label_priority = new JLabel();
    // Range 1 to 100, labelled only at the two ends, with major ticks every 20 and minor ticks
    // every 10.
    slider_priority = new JSlider(1, 100);
    slider_priority.addChangeListener(this);
    label_priorityText = new JLabel();
    ResourceUtils.resLabel(label_priority, slider_priority, priorityString);

    String minPriority = "1";
    String maxPriority = "100";
    JLabel label_min = new JLabel(minPriority);
    JLabel label_max = new JLabel(maxPriority);
    Hashtable labelTable = new Hashtable(5);

    labelTable.put(Integer.valueOf(1), label_min);
    labelTable.put(Integer.valueOf(100), label_max);
    slider_priority.setLabelTable(labelTable);
    slider_priority.setPaintLabels(true);
    slider_priority.setPaintTicks(true);
    slider_priority.setMajorTickSpacing(20);
    slider_priority.setMinorTickSpacing(10);

    colorChoice_highlightFG = new CustomColorChoice();
    colorChoice_highlightFG.addPropertyChangeListener(this);
    // Highlight colors may be transparent, unlike the two style color choices above.
    colorChoice_highlightFG.setTransparentAllowed(true);

    String highlightFGString = OptionsArb.getString(86);
    label_highlightFG = new JLabel();
    ResourceUtils.resLabel(label_highlightFG, colorChoice_highlightFG, highlightFGString);

    colorChoice_highlightBG = new CustomColorChoice();
    colorChoice_highlightBG.addPropertyChangeListener(this);
    colorChoice_highlightBG.setTransparentAllowed(true);

    String highlightBGString = OptionsArb.getString(87);
    label_highlightBG = new JLabel();
    ResourceUtils.resLabel(label_highlightBG, colorChoice_highlightBG, highlightBGString);

    String highlightFontString = OptionsArb.getString(89);
    label_highlightFont = new JLabel();

    String[] highlightStyles = { FONT_STYLE_USE_DEFAULT, FONT_STYLE_BOLD,
                                 FONT_STYLE_ITALIC, FONT_STYLE_BOLDITALIC };

    cbModel_highlight = new NonNullableComboBoxModel(highlightStyles);
    comboBox_highlightFont = new JComboBox<>(cbModel_highlight);
    comboBox_highlightFont.addItemListener(this);
    ResourceUtils.resLabel(label_highlightFont, comboBox_highlightFont, highlightFontString);

    String underlineStyleString = OptionsArb.getString(96);
    label_underlineStyle = new JLabel();

    // The combo order is not the painter number order: strikethrough single is the second entry
    // but painter number 10 in itemStateChanged.
    String[] underlineStyles = { UNDERLINE_STYLE_NONE, STRIKETHRU_STYLE_SINGLE,
                                 STRIKETHRU_STYLE_DOUBLE, UNDERLINE_STYLE_SINGLE,
                                 UNDERLINE_STYLE_DOUBLE, UNDERLINE_STYLE_SINGLE_DOTTED,
                                 UNDERLINE_STYLE_DOUBLE_DOTTED, UNDERLINE_STYLE_WAVY,
                                 SEPARATOR_STYLE_SINGLE, SEPARATOR_STYLE_DOUBLE,
                                 SEPARATOR_STYLE_SINGLE_DOTTED,
                                 SEPARATOR_STYLE_DOUBLE_DOTTED,
                                 SEPARATOR_STYLE_PERFORATED };

    cbModel_underline = new NonNullableComboBoxModel(underlineStyles);
    comboBox_underlineStyle = new JComboBox<>(cbModel_underline);
    comboBox_underlineStyle.addItemListener(this);
    ResourceUtils.resLabel(label_underlineStyle, comboBox_underlineStyle, underlineStyleString);

    colorChoice_underlineColor = new CustomColorChoice();
    colorChoice_underlineColor.addPropertyChangeListener(this);
    colorChoice_underlineColor.setTransparentAllowed(true);

    String underlineColorString = OptionsArb.getString(97);
    label_underlineColor = new JLabel();
    ResourceUtils.resLabel(label_underlineColor, colorChoice_underlineColor, underlineColorString);

    JPanel panel_highlight = new JPanel(new GridBagLayout());
    Insets indent = new Insets(0, 25, 0, 0);
    JPanel panel_highlightProps = new JPanel(new GridBagLayout());

    // When the property is off, the priority controls are created and listened to but never added,
    // and the empty grid rows 0 and 1 take no space.
    if (SHOW_PRIORITY_CONTROLS)
    {
      panel_highlightProps.add(label_priority, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
      panel_highlightProps.add(slider_priority, new GridBagConstraints(1, 0, 1, 1, 0.6, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, zero, 0, 0));
      panel_highlightProps.add(label_priorityText, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
      panel_highlightProps.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    }

    panel_highlightProps.add(label_highlightFont, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(comboBox_highlightFont, new GridBagConstraints(1, 2, 2, 1, 0.9, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_highlightProps.add(label_highlightFG, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(colorChoice_highlightFG, new GridBagConstraints(1, 4, 2, 1, 0.9, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_highlightProps.add(label_highlightBG, new GridBagConstraints(0, 6, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(colorChoice_highlightBG, new GridBagConstraints(1, 6, 2, 1, 0.9, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 7, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_highlightProps.add(label_underlineStyle, new GridBagConstraints(0, 8, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(comboBox_underlineStyle, new GridBagConstraints(1, 8, 2, 1, 0.9, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 9, 3, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));
    panel_highlightProps.add(label_underlineColor, new GridBagConstraints(0, 10, 1, 1, 0.1, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlightProps.add(colorChoice_underlineColor, new GridBagConstraints(1, 10, 2, 1, 0.9, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));

    panel_highlight.add(label_highlightSample, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlight.add(field_highlightSample, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, zero, 0, 0));
    panel_highlight.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlight.add(checkBox_enableHighlight, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_highlight.add(Box.createVerticalStrut(2), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    // indent shifts the highlight properties 25 pixels right, under the enable checkbox.
    panel_highlight.add(panel_highlightProps, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, indent, 0, 0));

    // Sample text
    String sampleTextString = OptionsArb.getString(90);
    label_sampleText = new JLabel();
    editor_sampleText = new BasicEditorPane();
    editor_sampleText.setProtected(true);
    // Tooltips come from getToolTipText and caret moves go to caretUpdate, both mapping text
    // positions back to list entries.
    editor_sampleText.addToolTipProvider(this);
    editor_sampleText.addCaretListener(this);
    highlightLayer = editor_sampleText.createHighlightLayer();
    scrollPane_sampleText = new JScrollPane(editor_sampleText);
    ResourceUtils.resLabel(label_sampleText, editor_sampleText, sampleTextString);

    JPanel panel_sample = new JPanel(new GridBagLayout());
    panel_sample.add(label_sampleText, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, zero, 0, 0));
    panel_sample.add(scrollPane_sampleText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, zero, 0, 0));

    // CardPanel shows the first card added, so the style card is visible until valueChanged
    // switches it.
    panel_card = new CardPanel();
    panel_card.add(panel_style, STYLE_CARD);
    panel_card.add(panel_highlight, HIGHLIGHT_CARD);

    // Assemble the whole panel
    Insets outer = new Insets(1, 3, 1, 3);

    add(panel_scheme, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, outer, 0, 0));
    add(Box.createVerticalStrut(1), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, outer, 0, 0));
    add(panel_category, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, outer, 0, 0));
    add(panel_styles, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, outer, 0, 0));
    add(panel_card, new GridBagConstraints(1, 2, 1, 2, 0.5, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, outer, 0, 0));
    add(panel_sample, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.BOTH, outer, 0, 0));

    // Work on copies of the editor registries
    EditorProperties editorProps = EditorProperties.getProperties();

    // Cloning before initHCS is required because initHCS looks up the listed styles in these
    // registries; the preview editor is bound to the same clones so edits show at once.
    m_styleRegistry = (StyleRegistry)editorProps.getStyleRegistry().clone();
    editor_sampleText.setStyleRegistry(m_styleRegistry);
    highlightRegistry = (HighlightRegistry)editorProps.getHighlightRegistry().clone();
    editor_sampleText.setHighlightRegistry(highlightRegistry);

    // Runs last because it needs list_styles, highlightLayer and both registries.
    initHCS();
  }

  ////////////////////////////////////////////// Constants ///////////////////////////
  private static final String FONT_STYLE_USE_DEFAULT = OptionsArb.getString(91);
  private static final String FONT_STYLE_NORMAL      = OptionsArb.getString(92);
  private static final String FONT_STYLE_BOLD        = OptionsArb.getString(93);
  private static final String FONT_STYLE_ITALIC      = OptionsArb.getString(94);
  private static final String FONT_STYLE_BOLDITALIC  = OptionsArb.getString(95);

  private static final String CATEGORY_ALL           = OptionsArb.getString(75);

  private static final String UNDERLINE_STYLE_NONE = OptionsArb.getString(98);
  private static final String UNDERLINE_STYLE_SINGLE = OptionsArb.getString(101);
  private static final String UNDERLINE_STYLE_DOUBLE = OptionsArb.getString(102);
  private static final String UNDERLINE_STYLE_SINGLE_DOTTED =
    OptionsArb.getString(103);
  private static final String UNDERLINE_STYLE_DOUBLE_DOTTED =
    OptionsArb.getString(104);
  private static final String UNDERLINE_STYLE_WAVY = OptionsArb.getString(105);
  private static final String SEPARATOR_STYLE_SINGLE = OptionsArb.getString(106);
  private static final String SEPARATOR_STYLE_DOUBLE =
    OptionsArb.getString(107);
  private static final String SEPARATOR_STYLE_SINGLE_DOTTED =
    OptionsArb.getString(108);
  private static final String SEPARATOR_STYLE_DOUBLE_DOTTED =
    OptionsArb.getString(109);
  private static final String SEPARATOR_STYLE_PERFORATED =
    OptionsArb.getString(110);
  private static final String STRIKETHRU_STYLE_SINGLE =
    OptionsArb.getString(99);
  private static final String STRIKETHRU_STYLE_DOUBLE =
    OptionsArb.getString(100);

  /**
   * Read once by the static block below; it only decides whether initializeComponent adds the
   * priority row.
   */
  private static boolean SHOW_PRIORITY_CONTROLS = false;

  static
  {
    // The default "false" means propValue is never null here; Boolean.valueOf(String) is true only
    // for "true", ignoring case.
    String propValue = System.getProperty("ceditor.syntaxcolors.show.priority",
                                          "false");

    SHOW_PRIORITY_CONTROLS = ((propValue != null) && Boolean.valueOf(propValue
                                                                     .toString()));
  }

  /////////////////////// Implementation of ToolTipProvider //////////////////

  public String getToolTipText(BasicEditorPane editor, MouseEvent e, int offset)
  {
    String        text = null;

    // Works out which list entry lies under the mouse offset and returns its presentation name
    // through OptionsArb.format, or null when no entry matches.
    BasicDocument doc  = (BasicDocument)editor.getDocument();

    try
    {
      // The read lock covers the line map and rendering; the finally block releases it on every
      // path, including the exceptions thrown below.
      doc.readLock();

      int line = doc.getLineMap().getLineFromOffset(offset);
      DocumentRenderer tdc = doc.getDocumentRenderer();

      if (tdc instanceof SCOPDR)
      {
        if (line < styleListModel.getSize())
        {
          Object base = styleListModel.getElementAt(line);

          if (base instanceof BaseStyle)
          {
            BaseStyle style = (BaseStyle)base;
            text = OptionsArb.format(111, style.getPresentationName());
          }
          else if (base instanceof HighlightStyle)
          {
            HighlightStyle style = (HighlightStyle)base;

            text = OptionsArb.format(112, style.getPresentationName());
          }
          else
          {
            // Only BaseStyle and HighlightStyle entries are ever put in the list model.
            throw new IllegalStateException("bad style type");
          }
        }
      }
      else
      {
        // Otherwise only the hovered line is rendered and the fragment whose [start, end) range
        // contains the offset is used; a fragment from 10 to 15 covers offsets 10 to 14. There is
        // no break, so if fragments overlap the last match wins.
        StyledFragmentsList fragments = tdc.renderLines(line, line);
        StyleRegistry       styleRegistry = editor.getStyleRegistry();

        for (int i = 0, n = fragments.size(); i < n; i++)
        {
          StyledFragment frag = (StyledFragment)fragments.get(i);

          if ((frag.startOffset <= offset) && (offset < frag.endOffset))
          {
            BaseStyle style = styleRegistry.lookupStyle(frag.styleName);

            // Every fragment's style name must exist in the editor's registry; a missing one
            // throws.
            if (style == null)
            {
              throw new IllegalStateException("style not found: " +
                                              frag.styleName);
            }

            text = OptionsArb.format(111, style.getPresentationName());
          }
        }

        // Returns the fragments list to the renderer, on the normal path only.
        tdc.recycleFragmentsList(fragments);
      }
    }
    finally
    {
      doc.readUnlock();
    }
    return text;
  }

  /////////////////////////// UI implementation //////////////////////////

  private boolean inUpdate;

  public void propertyChange(PropertyChangeEvent e)
  {
    // Skips changes made by code, such as setClosestSelectedColor calls in the update methods.
    if (isInUIUpdate()) return;

    // Only selected-color changes count; other properties of the color choices are ignored.
    if (e.getPropertyName().equals("selectedColor"))
    {
      beginUIUpdate();

      Object source = e.getSource();

      if ((source == colorChoice_specifyForeground) ||
          (source == colorChoice_specifyBackground))
      {
        CustomColorChoice choice = (CustomColorChoice)source;
        boolean           useDefault = false;

        // Without a parent style the default choice is disabled, so useDefault stays false and the
        // chosen color is applied as the style's own.
        if (choice.isDefaultAllowed())
          useDefault = choice.isDefaultSelected();

        Color color = choice.getSelectedColor();

        if (source == colorChoice_specifyForeground)
          m_styleRegistry.modifyStyleForeground(editedStyle.getName(),
              useDefault, color);
        else
          m_styleRegistry.modifyStyleBackground(editedStyle.getName(),
              useDefault, color);
      }
      else if (source == colorChoice_highlightFG)
      {
        Color   color      = colorChoice_highlightFG.getSelectedColor();

        highlightRegistry.modifyStyleForeground(editedHighlight.getName(), color);
      }
      else if (source == colorChoice_highlightBG)
      {
        Color   color      = colorChoice_highlightBG.getSelectedColor();

        highlightRegistry.modifyStyleBackground(editedHighlight.getName(), color);
      }
      else if (source == colorChoice_underlineColor)
      {
        Color   color      = colorChoice_underlineColor.getSelectedColor();

        // Changing the underline color keeps the highlight's current painter.
        highlightRegistry.modifyStyleUnderline(editedHighlight.getName(),
                                                    editedHighlight
                                                      .getUnderlinePainter(),
                                                    color);
      }

      // Any edit means the settings no longer match a named scheme, so the combo moves to the
      // blank custom entry.
      selectSchemeName(SCHEME_CUSTOM);

      // The guard ends before the sample refresh; the refresh touches only the sample fields and
      // the priority label, none of which have listeners here.
      endUIUpdate();

      updateStyleSample();
      updateHighlightSample();
    }
  }

  /**
   * The card follows the selected entry's type. A cleared selection (null) changes nothing and
   * keeps the last edited style or highlight.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (isInUIUpdate()) return;

    if (e.getSource() == list_styles)
    {
      Object sel = list_styles.getSelectedValue();

      if (sel instanceof BaseStyle)
      {
        editedStyle = (BaseStyle)sel;
        panel_card.showCard(STYLE_CARD);
        updateStylePanel();
      }
      else if (sel instanceof HighlightStyle)
      {
        editedHighlight = (HighlightStyle)sel;
        panel_card.showCard(HIGHLIGHT_CARD);
        updateHighlightPanel();
      }
    }
  }

  public void actionPerformed(ActionEvent ae)
  {
    Object source = ae.getSource();

    if (source == button_saveAs)
    {
      // Pop a "select a name:" dialog.
      // Re-prompt while the name is empty.
      String saveString = OptionsArb.getString(65);
      JLabel l = new JLabel();
      JTextField f = new JTextField();
      ResourceUtils.resLabel(l, f, saveString);

      JPanel p = new JPanel(new GridBagLayout());
      Insets one = new Insets(2, 2, 2, 2);
      HelpSystem hs = HelpSystem.getHelpSystem();
      if (hs != null)
        hs.registerTopic(p, "f1_idedsavescheme_html");
      p.add(l, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, one, 0, 0));
      p.add(f, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, one, 0,
                                      0));
      String title = OptionsArb.getString(66);

      String name = null;

      // Asks again while the trimmed name is empty; cancelling the dialog leaves the schemes
      // unchanged.
      for (;;)
      {
        // Selects the current text so that the user can type over it when asked again.
        f.selectAll();

        boolean result = OnePageWizardDialogFactory.runDialog(p, f, title);

        if (!result)
        {
          return;
        }

        name = f.getText().trim();

        if (name.length() == 0)
        {
          showErrorDialog(OptionsArb.getString(67),
                          OptionsArb.getString(68));
        }
        else
        {
          break;
        }
      }

      // have a good name, save it.
      ArrayList list = new ArrayList();

      // Snapshots the cloned registries; the list starts empty, so each converted style and
      // highlight is appended, with base-lf-style left out.
      copyRegistriesToStyleList(m_styleRegistry, highlightRegistry, list);

      // A name that already exists is overwritten without a prompt.
      schemeMap.putScheme(name, list);
      addSchemeName(name);
    }
    else if (source == button_delete)
    {
      // Get current scheme name.
      // The custom entry cannot be deleted.
      String name = (String)comboBox_scheme.getSelectedItem();

      // The blank custom entry has no scheme behind it, so it is refused with an error.
      if (name.equals(SCHEME_CUSTOM))
      {
        showErrorDialog(OptionsArb.getString(69),
                        OptionsArb.getString(70));
      }
      else
      {
        schemeMap.removeScheme(name);
        deleteSchemeName(name);
      }
    }
  }

  /**
   * Reverse of getToolTipText: selects in the style list the entry under the caret, and that
   * selection switches the card through valueChanged.
   */
  public void caretUpdate(CaretEvent e)
  {
    if (isInUIUpdate()) return;

    BasicEditorPane editor   = this.editor_sampleText;
    int             pos      = editor.getCaretPosition();
    BasicDocument   document = (BasicDocument)editor.getDocument();
    LineMap         lm       = document.getLineMap();
    int             s        = -1;

    // Read lock taken before the try and released in finally, around the line map and fragment
    // rendering.
    document.readLock();

    try
    {
      int lineNumber = lm.getLineFromOffset(pos);
      DocumentRenderer renderer = document.getDocumentRenderer();

      if (!(renderer instanceof SCOPDR))
      {
        StyledFragmentsList fragments = renderer.renderLines(lineNumber,
                                                             lineNumber);
        StyleRegistry       styleRegistry = editor.getStyleRegistry();

        for (int i = 0, n = fragments.size(); i < n; i++)
        {
          StyledFragment frag = (StyledFragment)fragments.get(i);

          if ((frag.startOffset <= pos) && (pos < frag.endOffset))
          {
            BaseStyle style = (BaseStyle)styleRegistry.lookupStyle(frag
                .styleName);
            // indexOf returns -1 when the style under the caret is not in the list, for example
            // one that no HCS style name refers to, and then the selection stays as it was.
            s = styleListModel.indexOf(style);

            break;
          }
        }

        renderer.recycleFragmentsList(fragments);
      }
      else if (lineNumber < styleListModel.getSize())
      {
        // With SCOPDR the caret's line number is the list row, as long as it is within the list.
        s = lineNumber;
      }
    }
    finally
    {
      document.readUnlock();
    }

    if (s != -1)
    {
      list_styles.setSelectedIndex(s);
      list_styles.ensureIndexIsVisible(s);
    }
  }

  public void stateChanged(ChangeEvent e)
  {
    // updateHighlightPanel sets the slider inside a guard, so only user drags reach the registry.
    if (isInUIUpdate()) return;

    beginUIUpdate();

    if (e.getSource() == slider_priority)
    {
      int value = slider_priority.getValue();

      highlightRegistry.modifyStylePriority(editedHighlight.getName(), value);
      selectSchemeName(SCHEME_CUSTOM);
    }

    endUIUpdate();
    // updateHighlightSample also writes the new value into label_priorityText.
    updateHighlightSample();
  }

  public void itemStateChanged(ItemEvent e)
  {
    // One handler serves the font combos, the underline combo, the enable checkbox and the scheme
    // combo; each branch writes to the clones and then marks the scheme as custom, except the
    // scheme branch.
    if (isInUIUpdate()) return;

    beginUIUpdate();

    Object source = e.getSource();

    if (source == comboBox_fontStyle)
    {
      String  selection = (String)comboBox_fontStyle.getSelectedItem();
      int     style;
      boolean useDefaultFontStyle;

      // Matching is by the localized strings; if two of them were equal, the earlier branch would
      // win. Use Default sets the inherit flag with PLAIN as a placeholder; Bold Italic is
      // Font.BOLD | Font.ITALIC, which is 3.
      if (selection.equals(FONT_STYLE_USE_DEFAULT))
      {
        useDefaultFontStyle = true;
        style               = Font.PLAIN;
      }
      else if (selection.equals(FONT_STYLE_NORMAL))
      {
        useDefaultFontStyle = false;
        style               = Font.PLAIN;
      }
      else if (selection.equals(FONT_STYLE_BOLD))
      {
        useDefaultFontStyle = false;
        style               = Font.BOLD;
      }
      else if (selection.equals(FONT_STYLE_ITALIC))
      {
        useDefaultFontStyle = false;
        style               = Font.ITALIC;
      }
      else if (selection.equals(FONT_STYLE_BOLDITALIC))
      {
        useDefaultFontStyle = false;
        style               = Font.BOLD | Font.ITALIC;
      }
      else
      {
        throw new IllegalStateException("unknown style: " + selection);
      }

      m_styleRegistry.modifyStyleFontStyle(editedStyle.getName(),
                                                useDefaultFontStyle, style);
      selectSchemeName(SCHEME_CUSTOM);
    }
    else if (source == comboBox_underlineStyle)
    {
      String selection = (String)comboBox_underlineStyle.getSelectedItem();
      int    painterNumber;

      // Predefined painter numbers of the highlight registry
      if (selection.equals(UNDERLINE_STYLE_NONE))
      {
        // Predefined painter numbers: -1 is none, 0 to 9 are underline and separator styles, 10
        // and 11 are strikethrough. The switch in updateHighlightPanel must map the same numbers
        // back: picking strikethrough single stores 10, and case 10 shows the same string again.
        painterNumber = -1;
      }
      else if (selection.equals(UNDERLINE_STYLE_SINGLE))
      {
        painterNumber = 0;
      }
      else if (selection.equals(UNDERLINE_STYLE_DOUBLE))
      {
        painterNumber = 1;
      }
      else if (selection.equals(UNDERLINE_STYLE_SINGLE_DOTTED))
      {
        painterNumber = 2;
      }
      else if (selection.equals(UNDERLINE_STYLE_DOUBLE_DOTTED))
      {
        painterNumber = 3;
      }
      else if (selection.equals(UNDERLINE_STYLE_WAVY))
      {
        painterNumber = 4;
      }
      else if (selection.equals(SEPARATOR_STYLE_SINGLE))
      {
        painterNumber = 5;
      }
      else if (selection.equals(SEPARATOR_STYLE_DOUBLE))
      {
        painterNumber = 6;
      }
      else if (selection.equals(SEPARATOR_STYLE_SINGLE_DOTTED))
      {
        painterNumber = 7;
      }
      else if (selection.equals(SEPARATOR_STYLE_DOUBLE_DOTTED))
      {
        painterNumber = 8;
      }
      else if (selection.equals(SEPARATOR_STYLE_PERFORATED))
      {
        painterNumber = 9;
      }
      else if (selection.equals(STRIKETHRU_STYLE_SINGLE))
      {
        painterNumber = 10;
      }
      else if (selection.equals(STRIKETHRU_STYLE_DOUBLE))
      {
        painterNumber = 11;
      }
      else
      {
        throw new IllegalStateException("unknown style: " + selection);
      }

      // A new painter keeps the highlight's current underline color.
      highlightRegistry.modifyStyleUnderline(editedHighlight.getName(),
                                                  painterNumber,
                                                  editedHighlight
                                                    .getUnderlineColor());

      selectSchemeName(SCHEME_CUSTOM);
    }
    else if (source == comboBox_highlightFont)
    {
      String selection = (String)comboBox_highlightFont.getSelectedItem();
      int    style;

      // Highlights have no inherit flag, so Use Default is stored as Font.PLAIN, and
      // updateHighlightPanel shows PLAIN as Use Default.
      if (selection.equals(FONT_STYLE_USE_DEFAULT))
      {
        style = Font.PLAIN;
      }
      else if (selection.equals(FONT_STYLE_BOLD))
      {
        style = Font.BOLD;
      }
      else if (selection.equals(FONT_STYLE_ITALIC))
      {
        style = Font.ITALIC;
      }
      else if (selection.equals(FONT_STYLE_BOLDITALIC))
      {
        style = Font.BOLD | Font.ITALIC;
      }
      else
      {
        throw new IllegalStateException("unknown style: " + selection);
      }

      highlightRegistry.modifyStyleFont(editedHighlight.getName(), style);

      selectSchemeName(SCHEME_CUSTOM);
    }
    else if (source == checkBox_enableHighlight)
    {
      boolean enableHighlight = checkBox_enableHighlight.isSelected();

      highlightRegistry.modifyStyleEnabled(editedHighlight.getName(),
                                               enableHighlight);
      selectSchemeName(SCHEME_CUSTOM);

      // Returns early because updateHighlightPanel enables or disables the dependent controls for
      // the new state and also refreshes the sample.
      endUIUpdate();
      updateHighlightPanel();

      return;    // early return here
    }
    else if (source == comboBox_scheme)
    {
      String choice = (String)comboBox_scheme.getSelectedItem();

      // Moving to the blank entry, which follows every edit, loads nothing.
      if (choice.equals(SCHEME_CUSTOM))
      {
        endUIUpdate();

        return;
      }

      // Selecting a named scheme removes the blank custom entry.
      selectSchemeName(choice);

      List options = schemeMap.getScheme(choice);

      if (options != null)
      {
        // process the scheme.
        copyStyleListToRegistries(options, m_styleRegistry, highlightRegistry);

        // update UI.
        endUIUpdate();

        // The guard ends first because both panel updates open their own guarded block.
        updateStylePanel();
        updateHighlightPanel();
      }
      else
      {
        endUIUpdate();
      }

      return;    // early return here
    }

    // Reached after the font, underline and highlight-font branches, which refresh only the
    // samples.
    endUIUpdate();

    updateStyleSample();
    updateHighlightSample();
  }

  /**
   * Fills the list model with the HCS module's styles found in the cloned registry, then with two
   * named highlights, and loads the module's sample text into the preview. It must run after the
   * clones and components exist.
   */
  private void initHCS()
  {
    // Fill the style list with the HCS language styles and the
    // HCS highlights, and load the HCS sample text.

    LanguageModule hcsModule = new HCSLanguageModule();
    LanguageModule.getDefaultModule();
    SortedListModel smodel   = new SortedListModel();

    smodel.setComparator(new Comparator()
    {
            public int compare(Object o1,Object o2)
            {
              return o1.toString().compareToIgnoreCase(o2.toString());
            }

            public boolean equals(Object obj)
            {
              return obj == this;
            }
    });

    styleListModel = smodel;

    // Names with no match in the cloned registry are skipped, so only styles the registry knows
    // are listed.
    String[] names  = hcsModule.getStyleNames();
    int      n      = names.length;

    for (int j = 0; j < n; j++)
    {
      BaseStyle style = (BaseStyle)m_styleRegistry.lookupStyle(names[j]);

      if (style != null)
      {
        smodel.addElement(style);
      }
    }

    smodel = new SortedListModel();

    Iterator iter = highlightRegistry.getStyleIterator();

    while (iter.hasNext())
    {
      HighlightStyle base    = (HighlightStyle)iter.next();
      String         baseStr = base.getName();

      // Only these two highlights, matched without case, are offered; all other highlights in the
      // registry are left out.
      if ((baseStr.equalsIgnoreCase("hcssyntaxbuilder.squiggly")) ||
          (baseStr.equalsIgnoreCase("hcssyntaxbuilder.inner_selection")))
      {
        HighlightStyle s = (HighlightStyle)highlightRegistry.lookupStyle
                             (baseStr);

        if (s != null)
        {
          UnderlinePainter painter = s.getUnderlinePainter();

          // Kept only when there is no painter or a painter the underline combo can show (a
          // predefined number other than -1).
          if ((painter == null) ||
              (HighlightRegistry.lookupPredefinedPainter(painter) != -1))
          {
            smodel.addElement(s);
          }
        }
      }
    }

    // The highlights are added after all the styles into the same model.
    for (int i = 0, size = smodel.getSize(); i < size; i++)
    {
      Object base = smodel.getElementAt(i);

      styleListModel.addElement(base);
    }

    list_styles.setModel(styleListModel);

    LanguageSupport languageSupport = null;

    String   sample         = null;

    languageSupport = hcsModule.createLanguageSupport();
    sample          = hcsModule.getContentSample();

    highlightLayer.removeAllHighlights();

    BasicDocument document = (BasicDocument)editor_sampleText.getDocument();

    // The language support is installed only when the module supplies one.
    if (languageSupport != null)
      document.setLanguageSupport(languageSupport);

    if (sample != null)
    {
      char[]       ca   = sample.toCharArray();
      CharArrayReader car  = new CharArrayReader(ca);

      try
      {
        // An IOException is swallowed; the preview is then left without sample text.
        document.getTextBuffer().read(car);
      }
      catch(IOException ioe)
      {
        // Swallow this exception - the sample text just won't be set.
      }
    }

    // Clears the flag here, even though this method never set it.
    endUIUpdate();

    // Select the first style
    if (styleListModel.getSize() > 0)
    {
      // Selecting the first entry fires valueChanged, which shows the matching card and fills its
      // controls.
      list_styles.setSelectedIndex(0);
    }
  }

  /**
   * Shows editedStyle's values in the style controls inside a guard, so the listeners ignore the
   * changes. Controls are enabled only when a style is selected.
   */
  private void updateStylePanel()
  {
    beginUIUpdate();

    boolean active = (editedStyle != null);

    label_styleSample.setEnabled(active);
    field_styleSample.setEnabled(active);

    label_foreground.setEnabled(active);
    colorChoice_specifyForeground.setEnabled(active);
    label_background.setEnabled(active);
    colorChoice_specifyBackground.setEnabled(active);

    label_fontStyle.setEnabled(active);
    comboBox_fontStyle.setEnabled(active);

    if (editedStyle != null)
    {
      // show style names, handle parent presence

      Color   foreground     = editedStyle.getForegroundColor();
      boolean inheritForeground = editedStyle.getUsesParentForegroundColor();
      Color   background     = editedStyle.getBackgroundColor();
      boolean inheritBackground = editedStyle.getUsesParentBackgroundColor();
      int     fontStyle      = editedStyle.getFontStyle();
      String  styleName;

      boolean inheritFont = editedStyle.getUsesParentFontStyle();
      // The parent's colors become the Use Default colors; with no parent found, the style itself
      // is used.
      BaseStyle parent = (BaseStyle)m_styleRegistry.lookupStyle(editedStyle
                                                                  .getParentName());

      if (parent == null)
      {
        parent = editedStyle;
      }

      // Parent colors are offered as the 'Use Default' colors
      Color parentForeground = ((BaseStyle)parent).getForegroundColor();
      Color parentBackground = ((BaseStyle)parent).getBackgroundColor();

      // base-plain-style gets the one-entry model with its label and combo disabled; every other
      // style gets the full list. The model is swapped before setSelectedItem below.
      if (editedStyle.getName().equals("base-plain-style"))
      {
        // Disable font style combobox
        comboBox_fontStyle.setEnabled(false);
        label_fontStyle.setEnabled(false);

        // Attach base font display model
        comboBox_fontStyle.setModel(cbModel_base);
      }
      else
      {
        comboBox_fontStyle.setModel(cbModel_extended);
      }

      // font style choice
      if (inheritFont)
      {
        styleName = FONT_STYLE_USE_DEFAULT;
      }
      else
      {
        // Maps the Font bits to a combo string: 3 (BOLD | ITALIC) shows Bold Italic, and any other
        // value falls back to Use Default.
        switch (fontStyle)
        {
          case Font.PLAIN:
            styleName = FONT_STYLE_NORMAL;
            break;
          case Font.BOLD:
            styleName = FONT_STYLE_BOLD;
            break;
          case Font.ITALIC:
            styleName = FONT_STYLE_ITALIC;
            break;
          case Font.ITALIC | Font.BOLD:
            styleName = FONT_STYLE_BOLDITALIC;
            break;
          default:
            styleName = FONT_STYLE_USE_DEFAULT;
            break;
        }
      }

      comboBox_fontStyle.setSelectedItem(styleName);

      // foreground choice
      colorChoice_specifyForeground.setClosestSelectedColor(foreground);
      colorChoice_specifyBackground.setClosestSelectedColor(background);

      // do we have a parent.  if not, disable 'use default'
      if (!editedStyle.getHasParent())
      {
        // can't use default.
        colorChoice_specifyForeground.setDefaultAllowed(false);
        colorChoice_specifyBackground.setDefaultAllowed(false);
      }
      else
      {
        colorChoice_specifyForeground.setDefaultAllowed(true);

        // For this call we are using the closest value when
        // setting the 'Use Default' color
        Color colorDefault = colorChoice_specifyForeground.getClosestColor(parentForeground);
        colorChoice_specifyForeground.setDefaultColor(colorDefault);
        colorChoice_specifyForeground.setDefaultSelected(inheritForeground);

        colorChoice_specifyBackground.setDefaultAllowed(true);
        colorDefault = colorChoice_specifyBackground.getClosestColor(parentBackground);
        colorChoice_specifyBackground.setDefaultColor(colorDefault);
        colorChoice_specifyBackground.setDefaultSelected(inheritBackground);
      }

      // Refreshed inside the guard; the sample field has no listeners.
      updateStyleSample();
    }
    endUIUpdate();
  }

  /**
   * Shows editedHighlight's values in the highlight controls inside a guard. When the highlight is
   * disabled, every property control is greyed out except the checkbox, so it can be switched back
   * on.
   */
  private void updateHighlightPanel()
  {
    beginUIUpdate();

    boolean active = (editedHighlight != null);

    label_highlightSample.setEnabled(active);
    field_highlightSample.setEnabled(active);

    checkBox_enableHighlight.setEnabled(active);
    label_priority.setEnabled(active);
    slider_priority.setEnabled(active);
    label_priorityText.setEnabled(active);

    label_highlightFG.setEnabled(active);
    colorChoice_highlightFG.setEnabled(active);
    label_highlightBG.setEnabled(active);
    colorChoice_highlightBG.setEnabled(active);

    label_highlightFont.setEnabled(active);
    comboBox_highlightFont.setEnabled(active);

    label_underlineStyle.setEnabled(active);
    comboBox_underlineStyle.setEnabled(active);
    label_underlineColor.setEnabled(active);
    colorChoice_underlineColor.setEnabled(active);

    if (editedHighlight != null)
    {
      Color          foreground    = editedHighlight.getForegroundColor();
      Color          background    = editedHighlight.getBackgroundColor();
      int            priority      = editedHighlight.getPriority();
      boolean        enabled       = editedHighlight.getEnabled();
      int            fontStyle     = editedHighlight.getFontStyle();
      UnderlinePainter uPainter    = editedHighlight.getUnderlinePainter();
      int            painterNumber = HighlightRegistry.lookupPredefinedPainter(uPainter);

      // A painter with no predefined number is reported on the console, and the combo falls back
      // to None through the default case.
      if ((uPainter != null) &&
          (painterNumber == -1))
      {
        System.out.println("WARNING: Unknown painter received");
      }

      Color          underlineColor = editedHighlight.getUnderlineColor();

      checkBox_enableHighlight.setSelected(enabled);

      if (!enabled)
      {
        label_priority.setEnabled(false);
        slider_priority.setEnabled(false);
        label_priorityText.setEnabled(false);

        label_highlightFG.setEnabled(false);
        colorChoice_highlightFG.setEnabled(false);
        label_highlightBG.setEnabled(false);
        colorChoice_highlightBG.setEnabled(false);

        label_highlightFont.setEnabled(false);
        comboBox_highlightFont.setEnabled(false);

        label_underlineStyle.setEnabled(false);
        comboBox_underlineStyle.setEnabled(false);
        label_underlineColor.setEnabled(false);
        colorChoice_underlineColor.setEnabled(false);
      }

      // Set inside the guard, so stateChanged doesn't write the value back.
      slider_priority.setValue(priority);

      colorChoice_highlightFG.setClosestSelectedColor(foreground);
      colorChoice_highlightBG.setClosestSelectedColor(background);

      // font style choice
      String styleName = FONT_STYLE_USE_DEFAULT;

      // PLAIN shows as Use Default, matching how itemStateChanged stores Use Default for
      // highlights.
      switch (fontStyle)
      {
        case Font.PLAIN:
          styleName = FONT_STYLE_USE_DEFAULT;
          break;
        case Font.BOLD:
          styleName = FONT_STYLE_BOLD;
          break;
        case Font.ITALIC:
          styleName = FONT_STYLE_ITALIC;
          break;
        case Font.ITALIC | Font.BOLD:
          styleName = FONT_STYLE_BOLDITALIC;
          break;
        default:
          styleName = FONT_STYLE_USE_DEFAULT;
          break;
      }

      comboBox_highlightFont.setSelectedItem(styleName);

      // underline style choice
      switch (painterNumber)
      {
        case 0:
          styleName = UNDERLINE_STYLE_SINGLE;
          break;
        case 1:
          styleName = UNDERLINE_STYLE_DOUBLE;
          break;
        case 2:
          styleName = UNDERLINE_STYLE_SINGLE_DOTTED;
          break;
        case 3:
          styleName = UNDERLINE_STYLE_DOUBLE_DOTTED;
          break;
        case 4:
          styleName = UNDERLINE_STYLE_WAVY;
          break;
        case 5:
          styleName = SEPARATOR_STYLE_SINGLE;
          break;
        case 6:
          styleName = SEPARATOR_STYLE_DOUBLE;
          break;
        case 7:
          styleName = SEPARATOR_STYLE_SINGLE_DOTTED;
          break;
        case 8:
          styleName = SEPARATOR_STYLE_DOUBLE_DOTTED;
          break;
        case 9:
          styleName = SEPARATOR_STYLE_PERFORATED;
          break;
        case 10:
          styleName = STRIKETHRU_STYLE_SINGLE;
          break;
        case 11:
          styleName = STRIKETHRU_STYLE_DOUBLE;
          break;
        default:
          styleName = UNDERLINE_STYLE_NONE;
          break;
      }

      comboBox_underlineStyle.setSelectedItem(styleName);
      colorChoice_underlineColor.setClosestSelectedColor(underlineColor);

      updateHighlightSample();
    }
    endUIUpdate();
  }

  /**
   * Gives the sample field the style's font bits and colors; deriveFont keeps family and size, so
   * repeated calls don't drift.
   */
  private void updateStyleSample()
  {
    if (editedStyle == null)
    {
      return;
    }

    int   fontStyle   = editedStyle.getFontStyle();
    Color foreground  = editedStyle.getForegroundColor();
    Color background  = editedStyle.getBackgroundColor();
    Font  defaultFont = field_styleSample.getFont().deriveFont(fontStyle);

    field_styleSample.setFont(defaultFont);
    field_styleSample.setForeground(foreground);
    field_styleSample.setBackground(background);
  }

  /**
   * Starts from base-plain-style's colors and plain font and applies the highlight's font and used
   * colors only when it is enabled. Example: a disabled highlight with a red background shows the
   * base colors, but its underline is still drawn. Also shows the priority in label_priorityText.
   */
  private void updateHighlightSample()
  {
    if (editedHighlight == null)
    {
      return;
    }

    // Requires base-plain-style to be in the cloned registry.
    BaseStyle style      = (BaseStyle)m_styleRegistry.lookupStyle
                             ("base-plain-style");
    Color     foreground = style.getForegroundColor();
    Color     background = style.getBackgroundColor();
    int       priority   = 0;
    int       fontStyle  = Font.PLAIN;

    if (editedHighlight.getEnabled())
    {
      if (editedHighlight.getUseForegroundColor())
      {
        foreground = editedHighlight.getForegroundColor();
      }

      if (editedHighlight.getUseBackgroundColor())
      {
        background = editedHighlight.getBackgroundColor();
      }

      fontStyle = editedHighlight.getFontStyle();
    }

    field_highlightSample.setForeground(foreground);
    field_highlightSample.setBackground(background);

    Font defaultFont = field_highlightSample.getFont().deriveFont(fontStyle);

    field_highlightSample.setFont(defaultFont);
    field_highlightSample.setUnderline(editedHighlight.getUnderlinePainter(),
                                            editedHighlight.getUnderlineColor());

    priority = editedHighlight.getPriority();
    label_priorityText.setText(Integer.toString(priority));
  }

  /**
   * The flag is a plain boolean, not a counter: a nested begin/end pair, such as selectSchemeName
   * inside a handler, clears it before the outer block ends.
   */
  private void beginUIUpdate()
  {
    inUpdate = true;
  }

  private boolean isInUIUpdate()
  {
    return inUpdate;
  }

  private void endUIUpdate()
  {
    inUpdate = false;
  }

  /**
   * Language support whose sample text is one line per style or highlight presentation name,
   * paired with the SCOPDR renderer. Example: [Comment, Keyword] gives "Comment\nKeyword\n".
   */
  private final static class SCOPLS extends AbstractLanguageSupport
  {
    private Object[] styles;

    private SCOPLS(Object[] styles)
    {
      this.styles = styles;
    }

    private String getContentSample()
    {
      StringBuffer sb = new StringBuffer();

      for (int i = 0, n = styles.length; i < n; i++)
      {
        String presentationName;

        if (styles[i] instanceof BaseStyle)
        {
          presentationName = ((BaseStyle)styles[i]).getPresentationName();
        }
        else if (styles[i] instanceof HighlightStyle)
        {
          presentationName = ((HighlightStyle)styles[i]).getPresentationName();
        }
        else
        {
          // Only BaseStyle and HighlightStyle entries are allowed; anything else throws.
          throw new IllegalStateException("bad style type");
        }

        sb.append(presentationName);
        sb.append("\n");
      }

      return sb.toString();
    }

    protected DocumentRenderer createDocumentRenderer()
    {
      // The renderer gets the same array, so line i of the sample lines up with styles[i].
      return (new SCOPDR(this, styles));
    }
  }

  /**
   * Colors line i with the name of styles[i] when it is a BaseStyle and with base-plain-style
   * otherwise; the last character of each line goes into a separate base-plain-style fragment. The
   * requested start and end lines are ignored and every line before the last is rendered.
   */
  private final static class SCOPDR extends AbstractDocumentRenderer
  {
    private Object[] styles;

    private SCOPDR(LanguageSupport langSupport, Object[] styles)
    {
      super(langSupport);
      this.styles = styles;
    }

    public void renderRegion(StyledFragmentsList list, int startLine,
                             int endLine)
    {
      LineMap   lm         = this.getLineMap();
      int       linesCount = lm.getLineCount();
      int       end        = linesCount - 1;
      int     s;
      int     e;
      int     line;
      boolean notLastLine;

      // Stops before the final line, which gets no fragment; styles must hold at least lineCount -
      // 1 entries.
      for (line = 0; line < end; line++)
      {
        s        = lm.getLineStartOffset(line);
        e          = lm.getLineEndOffset(line);
        notLastLine = !(line == end);

        // Example: a line from offset 0 to 8 gives a styled fragment from 0 to 7 and a plain one
        // from 7 to 8.
        if (notLastLine)
          e--;

        String styleName = "base-plain-style";

        if (styles[line] instanceof BaseStyle)
        {
          styleName = ((BaseStyle)styles[line]).getName();
        }

        list.add(styleName, s, e);

        if (notLastLine)
          list.add("base-plain-style", e, e + 1);
      }
    }

    /**
     * Empty: no damage range is added for document changes.
     */
    public void calculateDamage(DocumentEvent e, NumberRange r)
    {
      // Empty
    }
  }

  /**
   * Panel that is its own layout manager and shows one child at a time. Each child's component
   * name holds its card key, and the preferred size covers the largest child, so switching cards
   * doesn't resize the panel.
   */
  private static final class CardPanel extends JPanel implements LayoutManager
  {
    public CardPanel()
    {
      super();
      setLayout(this);
    }

    public void addLayoutComponent(String name, Component comp)
    {
      // add(comp, String) passes the key here after the component is already in the parent, so a
      // count of 1 means it is the first card, which stays visible; later cards start hidden.
      if (name != null)
        comp.setName(name);
      comp.setVisible((comp.getParent().getComponentCount() == 1));
    }

    public void removeLayoutComponent(Component comp)
    {
      // If the visible card is removed, the first remaining child is shown.
      if (comp.isVisible())
      {
        Container parent = comp.getParent();

        if (parent.getComponentCount() > 0)
        {
          parent.getComponent(0).setVisible(true);
        }
      }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      // Largest child preferred size plus insets: children of 300x200 and 250x260 with zero insets
      // give 300x260.
      int n = parent.getComponentCount();
      int w = 0;
      int h = 0;
      Insets _insets = parent.getInsets();

      w += _insets.left + _insets.right;
      h += _insets.top + _insets.bottom;

      for (int i = 0; i < n; i++)
      {
        Dimension pref = parent.getComponent(i).getPreferredSize();

        if ((pref.width + _insets.left + _insets.right) > w)
          w = pref.width + _insets.left + _insets.right;

        if ((pref.height + _insets.top + _insets.bottom) > h)
          h = pref.height + _insets.top + _insets.bottom;
      }
      return (new Dimension(w, h));
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      // Same as preferredLayoutSize but with the children's minimum sizes.
      int n = parent.getComponentCount();
      int w = 0;
      int h = 0;
      Insets _insets = parent.getInsets();

      w += _insets.left + _insets.right;
      h += _insets.top + _insets.bottom;

      for (int i = 0; i < n; i++)
      {
        Dimension pref = parent.getComponent(i).getMinimumSize();

        if ((pref.width + _insets.left + _insets.right) > w)
          w = pref.width + _insets.left + _insets.right;

        if ((pref.height + _insets.top + _insets.bottom) > h)
          h = pref.height + _insets.top + _insets.bottom;
      }
      return (new Dimension(w, h));
    }

    public void layoutContainer(Container parent)
    {
      // Places only the first visible child at the top-left inset, using the panel width and a
      // height capped at the child's preferred height, so the card is top-aligned.
      int n = parent.getComponentCount();
      Insets _insets = parent.getInsets();

      for (int i = 0; i < n; i++)
      {
        Component comp = parent.getComponent(i);

        if (comp.isVisible())
        {
          Rectangle bounds = parent.getBounds();
          int       w      = bounds.width - _insets.left + _insets.right;
          int       h      = bounds.height - _insets.top + _insets.bottom;

          Dimension pref   = comp.getPreferredSize();

          if (pref.height < h)
            h = pref.height;

          comp.setBounds(_insets.left, _insets.top, w, h);

          break;
        }
      }
    }

    /**
     * Shows the child whose name matches and hides any other visible one; every child must have a
     * name, and an unknown key hides all of them.
     */
    public void showCard(String name)
    {
      int n = getComponentCount();

      for (int i = 0; i < n; i++)
      {
        Component comp = getComponent(i);

        if (comp.getName().equals(name))
        {
          comp.setVisible(true);
        }
        else if (comp.isVisible())
        {
          comp.setVisible(false);
        }
      }
      revalidate();
      repaint();
    }
  }

  /**
   * Text field that, after normal painting, draws the highlight's underline painter across the
   * whole text in the chosen color.
   */
  private final class UnderlineField extends JTextField
  {
    private UnderlinePainter _underlinePainter;
    private Color            _underlineColor;

    private UnderlineField(String text)
    {
      super(text);
    }

    public void paint(Graphics g)
    {
      super.paint(g);

      // Without a painter (None) or a color, the field paints like a normal text field.
      if ( (_underlinePainter==null) || 
           (_underlineColor==null) )
        return;

      try
      {
        // We can ask the TextUI to map character positions (model offsets) to
        // view coordinates.

        Rectangle startRect = modelToView(0);
        Rectangle endRect   = modelToView(getText().length());

        // Calculate the ascent and descent of 'standard' (normal) text

        FontMetrics fontMetrics = getFontMetrics(getFont());
        int         ascent      = fontMetrics.getAscent();
        int         descent     = fontMetrics.getDescent();

        // And draw whichever underline style has been selected.

        int x1 = startRect.x;
        int y1 = startRect.y;
        int x2 = endRect.x;
        int lineWidth = x2 - x1;

        // The painter gets the start rectangle's y, the text width, and the baseline computed as y
        // plus the font's ascent, with the descent.
        _underlinePainter.paintUnderline(g, _underlineColor,
                                               y1, lineWidth,
                                               y1, y1 + ascent,
                                               descent);
      }
      catch (BadLocationException ble)
      {
      }
    }

    /**
     * Called from updateHighlightSample; stores the painter and color and repaints so the new
     * underline shows.
     */
    private void setUnderline(UnderlinePainter painter,Color color)
    {
      _underlinePainter = painter;
      _underlineColor = color;

      repaint();
    }
  }
}
