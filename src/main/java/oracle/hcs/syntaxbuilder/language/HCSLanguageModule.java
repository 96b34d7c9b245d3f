package oracle.hcs.syntaxbuilder.language;

import oracle.hcs.HCSArb;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.StyleRegistry;

/** A language module for HCS expression files. */
public final class HCSLanguageModule extends LanguageModule {
    public static final  String      CALC_FILETYPE = "hcsexp";
    private static final String      HCSFILE = "hcsexpression.xml";
    
    private static final String[]    supportedFileTypes = {CALC_FILETYPE};    
    private static Queries sampleDML = null;
       
    private static final String CREATE_PROGRAM_SAMPLE = "CREATE_PROGRAM_SAMPLE";
    
    public HCSLanguageModule() {
        // The queries field is static and shared, so once any instance has queries, later
        // instances skip reloading the XML file.
        if( sampleDML == null )
        {
          // If loading or binding throws, the error is swallowed and construction still succeeds.
          try
          {
            // Load the XML file and bind to java
            JavaXMLBind.BindToJavaStr( 
                JavaXMLBind.LoadDocument( getClass(), HCSLanguageModule.HCSFILE), 
                "oracle.hcs.table", this);            
          }
          catch( Exception e )
          {
            // Without the queries the content sample stays empty
          }
        }
    }
    
    public String getPresentationName() {
        return HCSArb.getString("HCS_MODULE_NAME");
    }

    public String[] getStyleNames() { return HCSStyles.STYLE_NAMES; }

    public String getContentSample() {
        return  getQuery( CREATE_PROGRAM_SAMPLE );
    }

    /**
     * This returns the shared static array itself, so a caller that changes it changes it for
     * every instance.
     */
    public String[] getSupportedFileTypes() { return supportedFileTypes; }

    public void registerStyles(StyleRegistry registry) {
        new HCSStyles(registry);
    }

    @Override
    public LanguageSupport createLanguageSupport() {
        return new HCSLanguageSupport();
    }

    public BlockRenderer createBlockRenderer(TextBuffer buffer) {
      return new HCSBlockRenderer(buffer);
    }
    
    /**
     * Get the query with the given name
     * @param queryName  The name to search
     * @return  The SQL query, or an empty string if no queries are loaded
     */
    private static String getQuery ( String queryName )
    {
      String query = "";
      
      if( sampleDML != null )
      {
        // A name that is not among the loaded queries gives whatever getSQL returns for it.
        query = sampleDML.getSQL ( queryName );
      }
      
      return (query);
    }    

    /**
     * Add the queries used for the content sample
     * @param queries
     */
    public void addQueries( Queries queries )
    {
       // This replaces the queries for every instance, not only this one, because the field is
       // static.
       sampleDML = queries;
    }
}
