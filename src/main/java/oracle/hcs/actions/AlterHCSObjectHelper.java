package oracle.hcs.actions;

/** 
 * The helper that supplies and executes 
 * SQL that relates to an alter command. This
 * helper can be invoked as follows:
 *
 * <li>to return the SQL statement associated with the 
 * command being executed.
 *
 * <li>to refresh the in-Memory metadata objects.
 *
 * <li>to apply the changes to the database.
 */
public interface AlterHCSObjectHelper {

      /** @return The dialog title */
      public default String getTitle() {
          // Every method has a default, so an implementer overrides only what it needs. The
          // defaults describe a helper that is always valid, not read-only, and produces no SQL.
          return null;
      }

      /** @return The SQL used to alter the Database Object */ 
      public default String getSQL() {
          // The dialog passes this result straight to the DDL panel, so a null reaches setDDLText.
          return null;
      }
      
      /** Apply the changes to the database */
      public default void commitChanges() throws Exception {
      }
      
      /** Return true if the helper is read-only, in which case no DDL tab is shown */
      public default boolean isReadOnly() {
          // When true, the dialog builds no tabs and no DDL panel.
          return false;
      }
      
      /** 
       * Return an object model containing any necessary data to be used
       * to extract the information required to display the DDL executed 
       * associated with this action and its dependents.
       */
      public default Object getDependencies() {
          return null;
      }
      
      /**
       * Set the force create option for the helper.
       * @param forceCreate The value to be set.
       */
      public default void setForceCreate(boolean forceCreate) {
      }
      
      /**
       * Clear any DDL being executed from the cache.
       */
      public default void clearSqlStatements() {
      }
    
      /**
       * Clear the DDL from the cache. Used when there is a change
       * in user selections.
       */
      public default void clearDDL() {
      
      }
      
      /**
       * Refresh the copy of original objects stored in the cache.
       * @param refreshAll Whether the dependent objects should be refreshed as well.
       */
      public default void refreshMetadataObjects(boolean refreshAll) {
      	
      }
      
      /**
       * Return false to keep the AlterHCSObjectDialog from proceeding; the dialog then
       * shows the error title and message.
       * @return valid if can proceed
       */
      public default boolean isObjectValid() {
          // The dialog calls this before committing and on every tab switch away from the confirm
          // tab.
          return true;
      }

      public default String getErrorTitle() {
          // Shown by the dialog only when isObjectValid returns false.
          return "";
      }

      public default String getErrorMessage() {
          return "";
      }
}
