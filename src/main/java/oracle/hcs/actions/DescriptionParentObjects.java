package oracle.hcs.actions;

import oracle.hcs.db.model.Descriptions;

/**
 * Holds the original and the updated Descriptions of a parent object as one pair; either stays
 * null until its setter is called.
 */
public class DescriptionParentObjects  {
    Descriptions originalDescParentObj;
    Descriptions updatedDescParentObj;
    
    /**
     * @param originalDescParentObj the original descriptionParentObject to set
     */
    public void setOriginalDescParentObj(Descriptions originalDescParentObj) {
        this.originalDescParentObj = originalDescParentObj;
    }
    /**
     * @return the original descriptionParentObject
     */
    public Descriptions getOriginalDescParentObj() {
        return originalDescParentObj;
    }
    
    /**
     * @param updatedDescParentObj the updated descriptionParentObject to set
     */
    public void setUpdatedDescParentObj(Descriptions updatedDescParentObj) {
        this.updatedDescParentObj = updatedDescParentObj;
    }
    
    /**
     * @return the updated descriptionParentObj
     */
    public Descriptions getUpdatedDescParentObj() {
        return updatedDescParentObj;
    }
}
