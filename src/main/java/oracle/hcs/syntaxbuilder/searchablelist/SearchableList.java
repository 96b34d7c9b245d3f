/*
 * Shows the insertable entries of the node selected in a specification tree as a list, with each
 * node's icon and its template as a tooltip. A search field on top jumps to matching rows. Typing,
 * Enter and the arrow keys in the field all go through search, which builds a prefix matcher;
 * findElement then scans forward or backward from the last hit kept in foundIndex. An anonymous
 * GuiNodeSelector passes the list's selection to InputHandler for clicks, popups and keys, and to
 * DragHandler for drags, and it checks the panel's enabled state first. valueChanged refills the
 * list whenever the tree selection changes.
 */
package oracle.hcs.syntaxbuilder.searchablelist;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.hcs.syntaxbuilder.shuttle.DragHandler;
import oracle.hcs.syntaxbuilder.shuttle.GuiNodeSelector;
import oracle.hcs.syntaxbuilder.shuttle.InputHandler;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * A JList with a popdown search field on top selecting the first Element
 */

public class SearchableList extends JPanel implements TreeSelectionListener {
    
    private static  final  Logger   LOG                  = Logger.getLogger(SearchableList.class.getName());

    
    /**
     * The actual list; listeners, the transfer handler, key bindings and the enabled state given
     * to the panel are forwarded to it.
     */
    private final   JList           elements; 
    private final   JScrollPane     listScroll;
    private final   DefaultListModel listModel;
    /**
     * Index where the last search stopped: the matching row, or -1 after a failed scan, so the
     * next downward search starts at row 0 and the next upward one at the last row.
     */
    private int foundIndex  = 0;
    
    /**
     * Prefix matcher for the current search text; it is null until the first search and is rebuilt
     * whenever the text changes.
     */
    private transient SearchMatcher matcher     = null;
    
    private transient TemplateHandler handler;

    //Actions and Actionkeys
    private static final String SEARCH_DOWN         = "SEARCH_DOWN";
    private static final String SEARCH_UP           = "SEARCH_UP";
    private static final String NOTHING             = "NOTHING";
    private static final String INSERT_NODE         = "INSERT_NODE";
    
    private GuiNodeSelector  selector;

    
  
    
    public SearchableList(TemplateHandler handler) {
        super(new BorderLayout());
        listModel=new DefaultListModel();
        this.handler = handler;
        
        elements=new JList(listModel ) {
            
            @Override
            public  String  getToolTipText(MouseEvent e) {
                // locationToIndex gives -1 on an empty list and otherwise the nearest row, so the
                // bounds check keeps the model lookup valid; values that are not nodes get no
                // tooltip.
                int row = this.locationToIndex(e.getPoint());
                if (row < this.getModel().getSize() && row > -1) {
                    Object value = this.getModel().getElementAt(row);
                    if (value instanceof SpecTreeNode)
                        return ((SpecTreeNode)value).getTemplate();
                }
                return null;
            }
            
        };
        elements.setName("elements");
        elements.setCellRenderer(new DefaultListCellRenderer() {
            
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
                Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The text still comes from the default renderer; a SpecTreeNode with a non-null
                // icon also shows that icon, and otherwise the label keeps its default icon.
                if (value instanceof SpecTreeNode && cell instanceof JLabel) {
                    Icon icon = ((SpecTreeNode) value).getIcon();
                    if (icon != null) {
                        ((JLabel) cell).setIcon(icon);
                    }
                }
                return cell;
            }
            
        });
        listScroll=new JScrollPane(elements);
        final SearchField search = new SearchField( SearchField.Style.FIND );
        // Bound while focus is inside the search field, so Enter and Down step to the next match
        // and Up to the previous one without leaving the text.
        InputMap  searchInputMap = search.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        searchInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), SEARCH_DOWN);
        searchInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), SEARCH_DOWN);
        searchInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), SEARCH_UP);
        ActionMap   searchActionMap;
        searchActionMap = search.getActionMap();
        searchActionMap.put(SEARCH_DOWN, new AbstractAction() {
            
            @Override
            public  void    actionPerformed(ActionEvent ae) {
                search( search.getText(), 1);
            }
            
        });
        searchActionMap.put(SEARCH_UP, new AbstractAction() {
            
            @Override
            public  void    actionPerformed(ActionEvent ae) {
                search( search.getText(), -1);
            }
            
        });
        // With auto-find on, the listener below fires shortly after typing pauses, so the
        // selection follows the text without pressing Enter.
        search.setTypingDelay( SearchField.TypingDelay.FAST );
        search.setAutoFind( true );
        search.getPopDownAction().setEnabled(true);
        
        search.addSearchListener( new SearchListener() {
           
            @Override
            public  void    searchPerformed( SearchEvent searchEvent ) {
                if(searchEvent.getDirection() == SearchEvent.Direction.BACKWARD)
                    search(searchEvent.getSearchText(), -1);
                else
                    search(searchEvent.getSearchText(), 1);
            }
            
            @Override
            public  void    searchCategoryChanged( SearchEvent searchEvent ) {
                
            }
        } );

        // isEnabled here refers to this panel, so disabling the panel makes both lookups return
        // null, which turns the shared insert and drag handlers into no-ops.
        selector = new GuiNodeSelector() {
            
            @Override
            public SpecTreeNode selectClickedNode(MouseEvent event) {
                // A click below the last row resolves to that last row, because locationToIndex
                // returns the nearest cell.
                int index = elements.locationToIndex(event.getPoint());
                if (index < elements.getModel().getSize() && index > -1 && isEnabled()) {
                    SpecTreeNode     node     = (SpecTreeNode) elements.getModel().getElementAt(index);
                    if(node!=null) {
                        setSelectedItem( node );
                        return node;
                        }
                    }
                return null;
            }
            
            @Override
            public SpecTreeNode getSelectedNode() {
                if (isEnabled())
                    return (SpecTreeNode) getSelectedValue();
                return null;
            }

            @Override
            public TemplateHandler getTemplateHandler() {
                // Read at call time, so a handler set later through setShuttleHandler is used by
                // the following inserts.
                return SearchableList.this.handler;
            }       
        };

        //Insert Actions
        ActionMap actionMap = getListActionMap();
        InputMap inputMap   = getListInputMap();
        //SelectActionHandler (Mouse)
        elements.addMouseListener( new InputHandler(selector, actionMap, inputMap));
        //Ctrl+C does nothing on the list
        actionMap.put( NOTHING,    new AbstractAction() {
            
            @Override
            public  void    actionPerformed(ActionEvent ile) {
    
            }
            
        });
        // getInputMap returns the list's focused-state map, whose own entries take precedence over
        // the look-and-feel bindings, so this replaces the default copy key.
        inputMap.put(KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), NOTHING);
        
        //DragHandler 
        setTransferHandler(new DragHandler(selector));
        
        
        add(search,BorderLayout.NORTH);
        add(listScroll,BorderLayout.CENTER);
    }
    
    
    /**
     * Keeps the matcher while the text is unchanged, so repeated calls step on from the last hit.
     * For new text, the start is set one step behind the current selection (or row 0), because
     * findElement first adds the direction. For example, selection 2 and direction 1 give 2-1=1
     * and then 2, so the selected row itself is tested first.
     */
    private void search( String text, int direction) {
        if (matcher == null || !matcher.searchString().equals(text)) {
            matcher = SearchMatcher.getPrefixMatcher(text, true, true);
            foundIndex = Math.max(elements.getSelectedIndex(), 0) - direction;
        }
        findElement(direction);
    }
   
    
    
    
    /* TreeSelectionListener methods */
    
    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // A null path, as when the tree selection is cleared, leaves the current list contents
        // untouched.
        if(treeSelectionEvent.getPath() != null)
            setElements(new ArrayList(((SpecTreeNode)treeSelectionEvent.getPath().getLastPathComponent()).getInsertables()));
       
    }
    
    public void setSelectedItem(Object     item) {
        elements.setSelectedValue( item, true );
    }
    
    public ActionMap    getListActionMap() {
        return elements.getActionMap();
    }
    
    public InputMap     getListInputMap() {
        return elements.getInputMap();
    }
    
    /**
     * Clears and refills the model but keeps foundIndex and matcher; a stale index at or beyond
     * the new size just makes the next scan fail and reset to -1.
     */
    public void setElements( List     list ) {
        listModel.removeAllElements();
        for(Object  object: list) {
            listModel.addElement( object );
        }
    }

    public void addListSelectionListener(   ListSelectionListener listSelectionListener ) {
        elements.addListSelectionListener(  listSelectionListener );
    }
    
    public void removeListSelectionListener( ListSelectionListener listSelectionListener ) {
        elements.removeListSelectionListener( listSelectionListener );
    }
    
    public ListSelectionListener[]    getListSelectionListeners() {
        return elements.getListSelectionListeners();
    }

    @Override
    public void setTransferHandler( TransferHandler   transferHandler) {
        elements.setTransferHandler( transferHandler );
        // Dragging is enabled only when a handler is given, so passing null also switches dragging
        // off.
        elements.setDragEnabled( transferHandler != null );
    }
    
    /**
     * Scans in one direction and does not wrap within a call; wrapping happens on the next call
     * through the -1 left by a miss. Example with five rows and direction -1: foundIndex 0 becomes
     * -1, moves to row 4, and rows 4 down to 0 are tested.
     */
    private void findElement( int direction ) {
        boolean found   = false;
        foundIndex      += direction;
        // Also covers an empty model: size-1 is then -1, and the loop below does not run.
        if (foundIndex < 0) {
            foundIndex = listModel.getSize()-1;
        }

        // A direction of 0 is scanned forward, so the loop still advances.
        int incr = direction == 0 ? 1: direction;
        for (int i = foundIndex; i >= 0 && i < listModel.getSize(); i+=incr) {
            found = matcher.matches( listModel.getElementAt(i).toString() );
            if (found) {
                elements.setSelectedIndex(i);
                elements.ensureIndexIsVisible(i);
                foundIndex = i;
                break;
            }
        }
        if( !found ) {
            foundIndex  = -1;
        }
    }
    
    
    /**
     * Removal and lookup act on the inner list, where InputHandler is registered, not on the
     * panel.
     */
    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        this.elements.removeMouseListener(l);
    }
    
    @Override
    public synchronized MouseListener[] getMouseListeners() {
        return this.elements.getMouseListeners();
    }
    
    public Object getSelectedValue() {
        return this.elements.getSelectedValue();
    }
    
    protected  void    insertNode(SpecTreeNode     node) throws SQLException, IOException {
        handler.insertNode(node);
    }
    
    public TemplateHandler getShuttleHandler() {
        return handler;
    }
    
    public void setShuttleHandler(TemplateHandler     ShuttleHandler) {
        this.handler = ShuttleHandler;
    }
    
    /**
     * Also disables the list and, through the selector's isEnabled check, clicks, insert keys and
     * drags.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled(enabled);
        this.elements.setEnabled(enabled);
    }
}
