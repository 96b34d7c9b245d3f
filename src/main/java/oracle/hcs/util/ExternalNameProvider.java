/*
 * Lazily created shared instance that converts internal object names to external form through a
 * DBObjectProvider set in advance. Without a provider, names come back unchanged.
 */
package oracle.hcs.util;

import oracle.hcs.db.IdentifierElement;
import oracle.javatools.db.DBObjectProvider;

public class ExternalNameProvider {
    
    private static ExternalNameProvider instance = null;
    
    private DBObjectProvider prov;
    
    private ExternalNameProvider() {}
    
    /**
     * Built on the first call and reused afterwards, so a provider set through one caller applies
     * to every caller.
     */
    public static ExternalNameProvider getInstance() {
        if(instance == null) {
            instance = new ExternalNameProvider();
        }
        return instance;
    }
    
    public void setProvider(DBObjectProvider prov) {
        this.prov = prov;
    }
    
    public String getExternalName(String internalName) {
        String extName = internalName;
        
        if(prov != null) {
            IdentifierElement identEl = new IdentifierElement(internalName);
            // A two-part name such as SCHEMA.DIM is converted part by part and rejoined with a
            // dot; a name with any other part count is converted whole.
            if(identEl.getCount() == 2) {
                String dimSchema = identEl.getFirst();
                String dimName = identEl.getSecond();
                
                String externalSchema = prov.getExternalName(dimSchema);
                String externalDim = prov.getExternalName(dimName);
                extName = String.format("%s.%s", externalSchema, externalDim);
            } else {
                extName = prov.getExternalName(internalName);
            }
        }
        
        return extName;
    }
}
