/*
 * Runs a menu action on the selected database object: launch gets the object, hands it to the
 * subclass's showData, and turns any exception into an error dialog. Subclasses must implement
 * showData and may override getErrorTitle to give the dialog a title.
 * getAvailableLanguageDescriptions asks the object's connection for the description languages of
 * an object type.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.hcs.db.HCSExceptionHandler;
import oracle.hcs.db.LanguageDBSettings;

public abstract class ViewDataAction extends AbstractMenuAction{
    
    
    public void setArgs(String args) {
    }
    
    public void launch(){
        
        DBObject dbobj = getDBObject();
        try{
            showData(dbobj);
        }
        catch(Exception ex){
            showErrorDialog(ex);
        }
    }
    
    public abstract void showData(DBObject dbobj) throws Exception;
    
    protected void showErrorDialog(Throwable th){
        
        String errorTitle = getErrorTitle();
        String errorMsg = th.getLocalizedMessage();
        // getErrorTitle returns null unless overridden, so by default the untitled form of the
        // handler is used.
        if(errorTitle == null)
            HCSExceptionHandler.handleException(null, errorMsg);
        else{
            
            HCSExceptionHandler.handleException(null, errorTitle, errorMsg);
        }
    }
    
    protected List<String> getAvailableLanguageDescriptions(String objTypeName){
        
        // Empty or null input and any failure return this shared, unmodifiable empty list, so
        // callers must not add to the result.
        List<String> availableLanguages = Collections.EMPTY_LIST;
        if(objTypeName == null || objTypeName.isEmpty())
            return availableLanguages;
        try{
        
           DBObject dbobj = getDBObject();
           Connection conn = dbobj.getConnection();
           availableLanguages = LanguageDBSettings.getDescriptionLanguagesUnionForObjectType(conn, objTypeName);
        }
        catch(Exception ex){
            
            // The error is reported here and not rethrown, so callers still get the empty list.
            ExceptionHandler.handleException(ex);
        }
        
        return availableLanguages;
    }
    
    protected String getErrorTitle(){
        
        return null;
    }
}
