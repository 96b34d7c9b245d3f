/*
 * Resolves UI strings and XLIFF translations for the HCS code behind the Resources interface.
 * Plain keys come from HCSArb and fall back to HCSNavigatorResource, while formatted keys come
 * from HCSArb only. XLIFF helpers are kept in a map keyed by short bundle name, which the
 * constructor and addXLIFFTranslationResource fill.
 */
package oracle.hcs.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.hcs.HCSArb;
import oracle.hcs.navigator.HCSNavigatorResource;

public class HCSResources implements Resources {

    /**
     * The map is keyed by short bundle name, and the first helper registered under a name is the
     * one kept.
     */
    private Map<String, XLIFFHelper> xliffResources = new HashMap<String, XLIFFHelper>();

    public HCSResources() {
        this("");
    }

    /**
     * A name is registered only if it contains a slash, under the text after the last slash:
     * "a/b/Msgs" is stored as "Msgs", with the full path as the URL. The no-argument constructor
     * passes an empty string and so registers nothing.
     */
    public HCSResources(String bundleName) {
        if (bundleName != null && bundleName.lastIndexOf("/") > -1) {
            addXLIFFTranslationResource(bundleName.substring((bundleName.lastIndexOf("/") + 1)), bundleName);
        }
    }

    @Override
    public String getString(String key) {
        /* 
        * Look the key up in HCSArb first; if only the enclosed key comes back,
        * fall back to HCSNavigatorResource.
        */ 
        String value = HCSArb.get(key);
        // The check strips the first and last characters of the returned text. For key "Title", a
        // seven-character value whose inner five characters are "Title" counts as missing. Values
        // of length 0 or 1 skip the check and are returned as they are.
        if (value.length() > 1 && value.substring(1, (value.length() - 1)).equals(key))
            value = HCSNavigatorResource.get(key);
        return value;
    }

    @Override
    public String getString(String key, String arg1) {
        return HCSArb.format(key, arg1);
    }
    
    @Override
    public String getString(String key, String arg1, String arg2) {
        return HCSArb.format(key, arg1, arg2);
    }

    @Override
    public String getString(String key, String[] arg1) {
        return HCSArb.format(key, arg1);
    }

    @Override
    public String getXLIFFResource(String bundleName, String key) {
        if (bundleName != null && !bundleName.isEmpty()) {
            XLIFFHelper xhf = xliffResources.get(bundleName);
            if (xhf != null) { return xhf.getTranslation(key); }
        }
        // An unknown, empty or null bundle name returns the key itself as its own translation.
        return key;
    }

    @Override
    public void addXLIFFTranslationResource(String name, String url) {
        if (!xliffResources.containsKey(name)) {
            xliffResources.put(name, new XLIFFHelper(HCSArb.class.getClassLoader(), url));
        }
    }

    @Override
    public XLIFFHelper getXLIFFHelper(String name) {
        XLIFFHelper value = xliffResources.get(name);
        
        // An unknown name falls back to whichever entry the HashMap iterates first, which does not
        // follow insertion order; the result is null only when the map is empty.
        if (value == null){
            Iterator<String> iter = xliffResources.keySet().iterator();
            if (iter.hasNext()){
                String firstEntry = iter.next();
                return xliffResources.get(firstEntry);
            }
        }
        return value;
    }
    
}
