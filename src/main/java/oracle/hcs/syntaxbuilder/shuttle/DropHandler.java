/*
 * Turns a dropped transferable of any type E into syntax inserted into the editor at the mouse
 * pointer, with subclasses deciding how flavors are tested and data is extracted. Template data
 * first passes through TemplateHandler.callTemplate, limited to the mode it was dragged with,
 * before it is inserted. Navigator objects contribute the name taken from their URL, and plain
 * strings are inserted as they are; both use REPLACE mode. canHandleDrop lets callers check the
 * offered flavors before calling handleDrop.
 */
package oracle.hcs.syntaxbuilder.shuttle;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.ide.datatransfer.TransferableContext;

public abstract    class   DropHandler<E> {
   
    
    private static  final   Logger      LOG                 = Logger.getLogger(DropHandler.class.getName());
    
    private static final  DataFlavor        NAVIGATOR_FLAVOR    = TransferableContext.contextFlavor;
    
    private     TemplateHandler  handler;
    private     InsertionHandlerEditorPlugin    ihandler;
    /**
     * Dont let default constructor be used
     */
    private DropHandler() {
    
    }
    
    public DropHandler(TemplateHandler  handler,
                       InsertionHandlerEditorPlugin     ihandler) {
        this.handler    = handler;
        this.ihandler   = ihandler;
    }
    
    public final boolean handleDrop(   E            transferable) {
        TemplateData            templateData;
        boolean                 ret             = false;
        // Captured before any template dialog opens, so the text goes where the pointer was when
        // the drop started.
        Point                   point           = MouseInfo.getPointerInfo().getLocation();
        // Flavors are tried in a fixed order: template data, then navigator context, then plain
        // string; only the first one available is used.
        if( isFlavorAvailable(TemplateData.templateFlavor, transferable)) {
            templateData  = (TemplateData)getData(TemplateData.templateFlavor, transferable);
            // Any throwable raised inside this block is logged at SEVERE, and the drop then
            // returns false.
            try {
                templateData  = handler.callTemplate( templateData.getSyntax(), new TemplateData.Mode[]{templateData.getMode()});
                if( templateData == null) {
                    //Nothing to do
                    return false;
                }
                ihandler.insertSyntax( templateData, point, true);
                ret             = true;
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        } else if( isFlavorAvailable(NAVIGATOR_FLAVOR, transferable)) {
            String name = DBURLFormatHelper.getName( ((TransferableContext)getData(NAVIGATOR_FLAVOR, transferable)).getContext().getNode().getURL());
            ihandler.insertSyntax( new TemplateData( name, TemplateData.Mode.REPLACE), point, true);
            ret             = true;
        } else if( isFlavorAvailable(DataFlavor.stringFlavor, transferable)) {
            String syntax   = (String)getData(DataFlavor.stringFlavor, transferable);
            if( syntax != null) {
                ihandler.insertSyntax( new TemplateData( syntax, TemplateData.Mode.REPLACE), point, true);
                ret             = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Uses equals and returns true as soon as any of the three supported flavors is offered; an
     * empty array gives false.
     */
    public final boolean    canHandleDrop(DataFlavor[] flavors) {
         for( DataFlavor    currentFlavor:flavors) {
             if( currentFlavor.equals(TemplateData.templateFlavor) || 
                 currentFlavor.equals(NAVIGATOR_FLAVOR) || 
                 currentFlavor.equals(DataFlavor.stringFlavor) )
                 return true;
         }
         return false;
    }
    
    protected   abstract    Object     getData(    DataFlavor  flavor,   E        transferable);
    
    protected   abstract    boolean    isFlavorAvailable( DataFlavor  flavor,   E        transferable);
    
    
}
