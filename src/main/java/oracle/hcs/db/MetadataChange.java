/*
 * Describes one change to a named metadata object: its parent, name, syntax type and change type.
 * Equality and a hash cached at construction both rest on name, parent and type, with RENAME
 * handled apart so a rename is not equal to an add/edit or deletion of the same object.
 */
package oracle.hcs.db;

import oracle.hcs.syntaxbuilder.HCSSyntaxType;

public class MetadataChange {
    
    private final String objectName;
    private final String parentName;
    private final HCSSyntaxType objectType;
    /**
     * Computed once in the constructor from final fields.
     */
    private final int hashCode;
    
    public static final String TYPE_DELETION = "DELETION";
    
    public static final String TYPE_ADDEDIT = "ADDEDIT";
    
    public static final String TYPE_RENAME = "RENAME";
    
    private final String changeType;
    
    
    /**
     * Defaults the change type to ADDEDIT.
     */
    public MetadataChange(String parentName, String objectName, HCSSyntaxType objectType) {
        this(parentName, objectName, objectType, MetadataChange.TYPE_ADDEDIT);
    }
    

    public MetadataChange(String parentName, String objectName, HCSSyntaxType objectType,String changeType) {
        super();
        
        this.objectName = objectName;
        this.objectType = objectType;
        this.parentName = parentName;
        this.changeType = changeType;
        
        // Uses the usual 31-multiplier mix of object name, parent name and type, with nulls
        // counting as 0; with all three null it is ((11*31)*31)*31 = 327701.
        int hash = ((11 * 31 + 
                      (objectName == null ? 0 : 
                             objectName.hashCode())) * 31 +
                     (parentName == null ? 0 : 
                             parentName.hashCode())) * 31 +
                     (objectType == null ? 0 : 
                             objectType.hashCode());
        
        // A rename, matched ignoring case, adds the hash of the RENAME string, so it hashes
        // differently from other changes to the same object.
        if (changeType != null && changeType.equalsIgnoreCase(MetadataChange.TYPE_RENAME)) {
            hash += MetadataChange.TYPE_RENAME.hashCode();
        }
        
        this.hashCode = hash;
    }
    

    /**
     * Top-level change with no parent and an ADDEDIT type.
     */
    public MetadataChange(String objectName, HCSSyntaxType objectType) {
        this(null, objectName, objectType);
    }



    public String getChangeType() {
        return changeType;
    }


    public HCSSyntaxType getObjectType() {
        return objectType;
    }


    public String getObjectName() {
        return objectName;
    }


    public String getParentName() {
        return parentName;

    }
    
    public int hashCode() {
        return this.hashCode;
    }
    
    public boolean equals(Object obj) {
        boolean result = false;
        
        if (obj == this) {
            // same object, equal
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            // different class, not equal
            return false;
        }
        
        MetadataChange other = (MetadataChange) obj;
        
        // Types are compared by reference, names by value, with null equal to null.
        result = (same(this.objectName, other.objectName) && 
                   same(this.parentName, other.parentName) && 
                   (this.objectType == other.objectType));
        
        // Once name, parent and type agree, a null change type on either side counts as equal. If
        // either side is RENAME, both must have the same type ignoring case. Any other pair, such
        // as ADDEDIT against DELETION, is equal.
        if (result == true) {
            // i.e. same object, test for changeType on basis that one of them other is TYPE_RENAME
            if (changeType == null || other.changeType == null) {
                return true;
            } else if (this.changeType.equalsIgnoreCase(MetadataChange.TYPE_RENAME) ||
                    other.changeType.equalsIgnoreCase(MetadataChange.TYPE_RENAME)) {
                
                if (this.changeType.equalsIgnoreCase(other.changeType)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // neither change type is RENAME, so if we got this far, it is the same object
                return true;
            }
            
        } else {
            // NOT same object
            return false;
        }
    }

    private boolean same(String s1, String s2) {
        
        return (s1 == s2 || (s1 != null && s1.equals(s2)));
    }
    
}
