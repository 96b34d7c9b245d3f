/*
 * Prepares a hierarchy for editing: init fills in generated descriptions on the working copy
 * passed as clean. The private pair reads the Navigator's current context element and, when it is
 * an object folder, copies that folder's DIMENSION_NAME property into the hierarchy's dimension
 * name.
 */
package oracle.hcs.hierarchy.panels;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.hcs.db.panels.DBObjectInitializer;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.ide.model.Element;
import oracle.javatools.db.DBObjectProvider;

public class HierarchyInitializer implements DBObjectInitializer<Hierarchy> {
    /**
    * Initializes the object
    */
    @Override
    public void init(DBObjectProvider provider,Hierarchy origHier,Hierarchy clean)   {
       Hierarchy dbObject=clean;
       // populate an description
       dbObject.generateDescriptions();
    }

    private void setDimName(Hierarchy dbObject) {
    	ObjectFolder of = getChildFolder();
    	if( of!=null){
        	dbObject.setDimensionName((String)of.getProperty("DIMENSION_NAME"));
    	}
	}

    // Get the child folder belonging to the selected dimension in the Navigator
	private ObjectFolder getChildFolder() {
		// Returns null when there is no navigator window or its context element is not an
		// ObjectFolder, and setDimName then leaves the dimension name as it was.
		NavigatorWindow navWindow = DBNavigatorManager.getInstance().getNavigatorWindow();
    	if( navWindow!=null){
			Element e = navWindow.getContext().getElement();
			if( e instanceof ObjectFolder){
				return (ObjectFolder)e;
			}
    	}
        return null;
	}
}
