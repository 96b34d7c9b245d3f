package oracle.hcs.templates.templatedialog;

/**
 * getInstance may return null when params hold no usable template. The objectType overload takes
 * CUBE or DIMENSION, and TemplateHelperFactoryImpl keeps that value for later calls.
 */
public interface TemplateHelperFactory
{
    /**
     * Constructs a single TemplateHelper that is associated with the provided parameters,
     * which may contain a TemplateGroup and/or a Template.
     */
    public TemplateHelper getInstance( Object...params );
    
    
    /**
     * 
     * @param objectType One of CUBE or DIMENSION
     * @param params As documented by the other getInstance method.
     * @return As documented by the other getInstance method.
     */
    public TemplateHelper getInstance( final String objectType, Object...params );
    
    
    /**
     * Signals an underlying TemplateHelper to refresh 
     * its TemplateContext.AggregatedMetadata 
     */
    public void reinitialize();
    
}
