/*
 * Holds one shared window on which a busy or default cursor is shown. getInstance creates the
 * single instance on its first call. The cursor calls take effect only after setDialog, and reset
 * detaches the window so that they do nothing again.
 */
package oracle.hcs.db.view;

import java.awt.Window;

import oracle.hcs.util.CursorUtil;

public class TransactionWaitCursorManager
{
    private TransactionWaitCursorManager()
    {
    }
    public void reset()
    {
        this.dialogWindow = null;
    }
    
    public static TransactionWaitCursorManager getInstance()
    {
        if (_transactionWaitCursorManager == null)
            _transactionWaitCursorManager = new TransactionWaitCursorManager();
        return _transactionWaitCursorManager;
    }
    
    public void setDialog(Window window)
    {
        this.dialogWindow = window;
    }
    
    public void showWaitCursor()
    {
        // With no window set, both cursor methods do nothing.
        if (dialogWindow != null)
            CursorUtil.setBusyCursor(dialogWindow);
    }
    
    public void showDefaultCursor()
    {
        if (dialogWindow != null)
            CursorUtil.setDefaultCursor(dialogWindow);
    }
    
    private Window dialogWindow;
    private static TransactionWaitCursorManager _transactionWaitCursorManager;
}
