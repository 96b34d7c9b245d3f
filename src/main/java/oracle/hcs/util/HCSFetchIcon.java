package oracle.hcs.util;

import javax.swing.Icon;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.navigator.HCSNavigatorResource;

/**
 * Use the HCS specific arbs to get the icon
 *
 *
 */
public class HCSFetchIcon
  implements FetchIcon
{  
    public HCSFetchIcon()
    {
        super();
    }
    
    /**
     * Fetches the icon matching the parameter.
     * @param icon name of the icon
     * @return the icon, or null if it cannot be found
     */
    public  Icon getIcon(String icon) 
    {
        Icon image = null;
        // Navigator resources are tried first. HCSImagesArb is tried only if that lookup throws; a
        // null result from it is returned as is.
        try
        {
            image = HCSNavigatorResource.getIcon (icon);               
        }
        catch (Exception e)
        {
            try
            {
                image = HCSImagesArb.getIcon(icon);               
            }
            catch (Exception e1)
            {
                // return null
            }
        }
        return image;
    }

}
