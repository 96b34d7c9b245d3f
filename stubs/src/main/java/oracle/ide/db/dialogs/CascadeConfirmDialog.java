// Stand-in for SQL Developer's cascade/replace confirmation: replacing is confirmed.
package oracle.ide.db.dialogs;

public class CascadeConfirmDialog {
    /**
     * Always answers true without asking, unlike SQL Developer, which asks the user to confirm.
     */
    public static boolean confirmReplace(DBEditorConfig config) { return true; }
}
