/*
 * Process-wide holder for the DBObjectProvider used by the cache model, created on the first
 * getInstance call. getProvider returns null until setProvider has been called, and a later
 * setProvider replaces the value for every user.
 */
package oracle.hcs.av.model.cache;

import oracle.javatools.db.DBObjectProvider;

/**
 * This class is used as provider context handler for the cache model.
 */
public class AVCacheMeasureProviderContext
{

  private static AVCacheMeasureProviderContext instance;
  private DBObjectProvider prov;

  private AVCacheMeasureProviderContext()
  {
    super();
  }

  public static AVCacheMeasureProviderContext getInstance()
  {
    if (instance==null)
    {
      instance = new AVCacheMeasureProviderContext();
    }
    return instance;
  }
  
  public void setProvider(DBObjectProvider provider)
  {
    prov = provider;
  }

  public DBObjectProvider getProvider()
  {
    return prov;
  }

}
