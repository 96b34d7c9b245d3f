/*
 * Builds TemplateHelper instances for a template or a template group, all sharing one
 * TemplateContext and TemplateHyperContext that the factory sets up on demand. The first
 * getInstance call runs initialize, which obtains a database connection and a schema and builds
 * the contexts for a cube or, after the typed getInstance with DIMENSION, for a dimension. When
 * the attached parser reports a state change with generate set to true, reinitialize swaps fresh
 * metadata into the existing context.
 */
package oracle.hcs.templates.templatedialog;

import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSpecTimeoutConnectionCache;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxParserStateListener;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templateview.TemplateContext;
import oracle.hcs.templates.templateview.TemplateHelperImpl;
import oracle.hcs.templates.templateview.TemplateHyperContext;
import oracle.hcs.templates.templateview.TemplateHyperContextImpl;
import oracle.hcs.templates.templateview.TemplateMetadata;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.Resources;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class TemplateHelperFactoryImpl implements TemplateHelperFactory
{
    private TemplateContext context;
    private Resources resources;
    private TemplateHyperContext hyperContext;
    private Logger LOG = Logger.getLogger( TemplateHelperFactoryImpl.class.getName() );
    private HCSSchema schema;
    private OracleDatabaseImpl provider;
    private Properties props;
    private FetchIcon fi;
    private SyntaxParser parser;
    /**
     * Set at the start of initialize and cleared only by the typed getInstance, which makes that
     * call rebuild the contexts.
     */
    private boolean initialized;
    private String connectionName;
    private String schemaName;
    /**
     * Picks cube or dimension metadata in initialize and reinitialize; it is compared ignoring
     * case, and CUBE is the default.
     */
    private String objectType = "CUBE";
    
    public TemplateHelperFactoryImpl( Properties props, Resources resources, FetchIcon fi, OracleDatabaseImpl provider )
    {
        // Leaves schema and parser null, so initialize builds an empty TemplateContext unless
        // setSchema is called first.
        this( props, null, null, resources, fi );
        this.provider = provider;
    }
    
    public TemplateHelperFactoryImpl( Properties props, HCSSchema schema, SyntaxParser parser, Resources resources, FetchIcon fi )
    {
        this.resources = resources;
        this.schema = schema;
        
        // Going through setParser registers this factory's state listener on the parser.
        this.setParser( parser );
        
        this.props = props;
        this.fi = fi;
    }
    
    public TemplateHelperFactoryImpl( final Properties props,
                                      String connectionName,
                                      String schemaName,
                                      SyntaxParser parser,
                                      Resources resources,
                                      FetchIcon fi, 
                                      OracleDatabaseImpl provider )
    {
        this( props, null, parser, resources, fi );
        this.provider = provider;
        this.connectionName = connectionName;
        this.schemaName = schemaName;
    }
    
    public TemplateHelper getInstance( Object...params )
    {
        if( !this.initialized )
        {
            this.initialize();
        }
        
        TemplateGroup tGrp = null;
        Template t = null;
            
        // When several parameters have the same type, the last one wins.
        for( Object param : params )
        {
            if( param instanceof TemplateGroup )
            {
                tGrp = ( TemplateGroup )param;
            }
            
            if( param instanceof Template )
            {
                t = ( Template )param;
            }
        }
    
        // A group on its own yields a helper only when it is not a container; for example, a leaf
        // group passed with no Template gives a group-based helper.
        if( t == null && tGrp != null && tGrp.isContainer() == false )
        {
            return new TemplateHelperImpl( tGrp, this.context, this.hyperContext, this.parser );
        }
        
        // A Template needs both an expression and a UI; failing that, and for a container group
        // without a Template, the result is null.
        if( t != null &&
            t.getExpression() != null &&
            t.getUi() != null )
        {
            return new TemplateHelperImpl( t, tGrp, this.context, this.hyperContext, this.parser );
        }
        
        return null;
    }
    
    public TemplateHelper getInstance( final String objectType, Object...params )
    {
        // Changing the type makes this call run initialize again, so the contexts are rebuilt for
        // the new object type.
        this.objectType = objectType;
        this.initialized = false;
        
        return this.getInstance( params );
    }
    
    /**
     * Depends on the necessary values being set as the properties of this class.
     * Sets initialized = true before initializing.
     */
    public void initialize()
    {
        // The flag is set before any work, so a failure below still counts as initialized and
        // later plain getInstance calls do not retry.
        this.initialized = true;
        
        try
        {
            Connection c = null;
            
            if( this.connectionName != null )
            {
                HCSSpecTimeoutConnectionCache cCache;
                cCache = HCSSpecTimeoutConnectionCache.getInstance( "Get_Instance" );
                
                // A cached connection is used only while the cache is active; otherwise one is
                // fetched from the Connections registry and stored in the cache under the same
                // name.
                if( cCache.isActive() &&
                    cCache.getConnection( this.connectionName ) != null )
                {
                    c = cCache.getConnection( this.connectionName );
                }
                
                // Whenever a connection name is set, the schema is refreshed from the metadata
                // cache, replacing any schema given through setSchema.
                this.schema = HCSMetadataCache.getUpdatedSchema( this.connectionName, schemaName );
                
                if( c == null )
                {
                    c = Connections.getInstance().getConnection( connectionName );
                    cCache.setConnection( c, connectionName );
                }
            }
            
            // Without a connection name, or when no connection was found, the provider's
            // connection is used.
            if( c == null )
            {
                c = this.provider.getConnection();
            }           
        
            this.hyperContext =
                    new TemplateHyperContextImpl( c, resources, TemplateHyperContext.ResizeMode.TEMPLATE );
            
            if( this.schema == null )
            {
                this.context = new TemplateContext();
            }
            else
            {
                // The CUBE property names the analytic view; it is looked up for both object
                // types, since a dimension context also receives it through setAV.
                AnalyticView av = this.schema.findAV( props.getProperty( "CUBE" ) );
                
                if( this.objectType.equalsIgnoreCase( "CUBE" ) )
                {
                    this.context = new TemplateContext( new TemplateMetadata( schema, av ), this.provider );
                }
                else if( this.objectType.equalsIgnoreCase( "DIMENSION" ) )
                {
                    AttributeDimension dimension =
                        schema.findDimension( props.getProperty( "DIMENSION" ) );
                    
                    this.context = new TemplateContext( new TemplateMetadata( schema, dimension ), this.provider );    
                    this.context.setAV( av );
                }
            }
        }
        catch( Exception e )
        {
            // Errors are logged at WARNING and not rethrown; contexts assigned before the error
            // are kept.
            this.LOG.log( Level.WARNING, e.getLocalizedMessage(), e );
        }
    }
    
    /**
     * Resets the TemplateContext's TemplateMetadata's AggregatedMetadata.
     */
    public void reinitialize()
    {
        // Before any initialize this runs a full initialize; afterwards it keeps the existing
        // context and only replaces its metadata.
        if( this.initialized )
        {
            try
            {
                if( this.connectionName != null )
                {
                    // Unlike initialize, this reads the schema with getSchema rather than
                    // getUpdatedSchema.
                    this.schema = HCSMetadataCache.getSchema( this.connectionName, this.schemaName );
                }
                
                AnalyticView av = this.schema.findAV( props.getProperty( "CUBE" ) );
                
                // Any type other than DIMENSION, CUBE included, takes the analytic-view branch.
                if( this.objectType.equalsIgnoreCase( "DIMENSION" ) )
                {
                    AttributeDimension dimension =
                        this.schema.findDimension( props.getProperty( "DIMENSION" ) );
                    
                    this.context.reinitialize( new TemplateMetadata( this.schema, dimension ) );
                    this.context.setAV( av );
                }
                else
                {
                    this.context.reinitialize( new TemplateMetadata( this.schema, av ) );
                }
            }
            catch( Exception e )
            {
                this.LOG.log( Level.WARNING, e.getLocalizedMessage(), e );
            }
        }
        else
        {
            this.initialize();
        }
    }
    
    public void setSchema( HCSSchema schema )
    {
        this.schema = schema;
    }
    
    public HCSSchema getSchema()
    {
        return this.schema;
    }
    
    public void setProperty( String key, String value )
    {
        if( this.props == null )
        {
            this.props = new Properties();
        }
        
        this.props.setProperty( key, value );
    }
    
    public void setProvider( OracleDatabaseImpl provider )
    {
        this.provider = provider;
    }
    
    public void setParser( SyntaxParser parser )
    {
        this.parser = parser;
        
        // A null parser is stored without a listener, and the listener is not removed from a
        // parser set earlier.
        if( parser != null )
        {
            this.parser.addSyntaxParserStateListener( this.parserStateListener );
        }
    }
    
    public SyntaxParser getParser()
    {
        return this.parser;
    }
    
    /**
     * Field initializers run before any constructor body, so this listener already exists when the
     * constructor calls setParser.
     */
    private SyntaxParserStateListener parserStateListener = new SyntaxParserStateListener()
    {
        public void stateChanged( boolean generate )
        {
            if( generate )
            {
                TemplateHelperFactoryImpl.this.reinitialize();
            }
        }
    };
}
