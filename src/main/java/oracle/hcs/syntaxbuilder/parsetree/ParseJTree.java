package oracle.hcs.syntaxbuilder.parsetree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templateview.TemplateData;

/**
 * Tree over a parse model that hides its root, re-expands fully after every model change, and on a
 * left double-click passes the matching specification node to the shuttle handler.
 */
public class ParseJTree extends JTree
{
    /** The class singleton log */
    private static final Logger LOG = Logger
            .getLogger(ParseJTree.class.getName());
    
    // The buttons that show in pop-up windows for editing existing member attributes
    private static final TemplateData.Mode[] EDITBUTTONS = new TemplateData.Mode[] {TemplateData.Mode.OK};
    
    /**
     * POJO attribute which stores a handler for dealing with the insertion of the
     * {@link SpecTreeNode}'s into the shuttle on a double-click of the JTree mouse.
     */
    private transient TemplateHandler handler;
    
    /**
     * Creates the tree over the given parse model; double-clicked nodes are
     * matched against the given specification.
     */
    public ParseJTree(TreeModel parseModel, final Spec parser)
    {
        super(parseModel);

        // With the root hidden, root handles let the top-level nodes still be collapsed and
        // expanded.
        setRootVisible(false);
        setShowsRootHandles(true);
        
        // Expand the whole tree whenever the model changes
        parseModel.addTreeModelListener(new TreeModelListener()
        {
            @Override
            public void treeNodesChanged(TreeModelEvent arg0)
            {
                expandAll();
            }

            @Override
            public void treeNodesInserted(TreeModelEvent arg0)
            {
                expandAll();
            }

            @Override
            public void treeNodesRemoved(TreeModelEvent arg0)
            {
                expandAll();
            }

            @Override
            public void treeStructureChanged(TreeModelEvent arg0)
            {
                expandAll();
            }
            
            private void expandAll()
            {
                // Deferred because this listener may be notified before the tree's own model
                // handler has updated its rows; by the time it runs, the row count reflects the
                // change.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // getRowCount() is read on every pass because expanding row i adds its
                        // children as rows after i, so one sweep reaches every nesting level.
                        for (int i=0; i<getRowCount(); i++)
                        {
                            expandRow(i);
                        }
                    }
                });
            }
        });
        
        // When the user double-clicks on the JTree, take the selected node and feed it
        // to the handler held by the ParseJTree, if one is set
        
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // With no handler set, double-clicks do nothing.
                if (null != handler)
                {
                    // check for a left-button double-click
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
                    {
                        // Every node in the model must be a ParseNode; this cast sits outside the
                        // try below.
                        ParseNode  selected = (ParseNode) getLastSelectedPathComponent();
                        
                        if (null != selected)
                        {
                            try
                            {
                                // Any failure in the lookup or the insert, including Errors, is
                                // logged at SEVERE and not passed on to the event thread.
                                SpecTreeNode atomic = parser.findMatchingNode(selected);
                            
                                // Nodes inserted this way show only an OK button.
                                handler.insertNode(atomic, EDITBUTTONS);
                            }
                            catch (Throwable th)
                            {
                                LOG.log(Level.SEVERE, th.getMessage(), th);
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Setting null turns off double-click insertion.
     */
    public void setShuttleHandler(TemplateHandler h)
    {
        this.handler = h;
    }

    public TemplateHandler getShuttleHandler()
    {
        return handler;
    }
}
