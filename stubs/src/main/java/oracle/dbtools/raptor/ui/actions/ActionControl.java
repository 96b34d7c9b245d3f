// Stand-in for SQL Developer's action-dialog control: one extra input of an action dialog.
package oracle.dbtools.raptor.ui.actions;

public class ActionControl {
}
