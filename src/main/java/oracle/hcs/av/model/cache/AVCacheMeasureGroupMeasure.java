/*
 * Named child of a cache measure group holding one all-active Boolean property.
 */
package oracle.hcs.av.model.cache;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class AVCacheMeasureGroupMeasure extends AbstractChildDBObject
  {
    public final static String TYPE = "cacheMeasureGroupMeasure";
    
    public AVCacheMeasureGroupMeasure()
    {
      super();
    }

    public AVCacheMeasureGroupMeasure(String name)
    {
      super(name);
    }

    @Internal
    public void setCacheMeasureGroupAllActive(boolean bool)
    {
      setProperty("cacheMeasureGroupAllActive", bool);
    }
    
    /**
     * Returns the stored value as a boxed Boolean, while the setter takes a primitive that is
     * boxed when stored.
     */
    @Internal
    public Boolean getCacheMeasureGroupAllActive()
    {
      return (Boolean)getProperty("cacheMeasureGroupAllActive");
    }    
    
    public String getType()
    {
      return TYPE;
    }
}
