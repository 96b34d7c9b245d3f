/*
 * Abstract template parameter that holds a list of text selections, shows them comma-joined in a
 * clickable label trimmed to a pixel width, and edits them in a modal dialog. A subclass supplies
 * the TemplateSelections editor, its title and its help id. A click hands the current list to the
 * editor inside an OK/Cancel JOptionPane, and on OK the editor's list goes through setValue, which
 * rebuilds the selections, redraws the label and fires a VALUE_CHANGED event. getPixelSize sets
 * the width that later trimming uses.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;

public abstract class TemplateHyperParamMultiSelect extends TemplateHyperParam {
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamMultiSelect.class.getName());

    /**
     * Current selections as plain strings; setValue replaces the list rather than editing it.
     */
    protected List<String> selections = new ArrayList<String>();
    private HyperLabel multiSelectHyperLabel = new HyperLabel("");
    // This is defined by the Template definition
    protected TemplateSelections multiSelectEditor;
    protected String editorTitle;
    // Pixel width on trimming
    protected int maxWidth;
    // Instance of the editor
    protected JDialog selectionDialog;
    protected JOptionPane pane;
    protected PropertyChangeListener selectionJOptionPanePropertyChangeListener;
    
    /**
     * Pixel width of three dots; because it is static, each new instance sets it again from its
     * own label font.
     */
    private static int dotWidth;
    /**
     * Sample text whose width is the trimming width until getPixelSize sets a new one.
     */
    private static String MAX_CHAR_LENGTH= "measure1, measure2, measure3, measure4, measure5, ";
    protected String helpID;

    public TemplateHyperParamMultiSelect() {
        
        multiSelectHyperLabel.addActionListener(new HyperLabelActionListener() {
            @Override
            public void actionPerformed(Object source, String actionCommand) {
                showPicker();
            }
        });
        // Get the Pixel width for the editor label
        dotWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth("...");
        // Get the max pixel width for the editor, these are just dummy chars to get the max pixel width of the label to show
        maxWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(MAX_CHAR_LENGTH);
        
         selectionJOptionPanePropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                
                // Closes the dialog once the pane's value becomes a real choice, neither null nor
                // the uninitialized marker, which lets the modal setVisible call in showPicker
                // return.
                if(selectionDialog.isVisible()
                        && e.getSource() == pane
                        && (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()))
                        && e.getNewValue() != null
                        && e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE)
                {
                    selectionDialog.setVisible(false);
                }
            }
        };
    }
    
    /**
     * Requires multiSelectEditor to be set; each call loads it with the current selections and
     * places it in a new pane and dialog.
     */
    protected void showPicker()
    {
        multiSelectEditor.setSelectedItems(this.selections);
        pane = new JOptionPane(multiSelectEditor, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
        pane.addPropertyChangeListener(selectionJOptionPanePropertyChangeListener);
        // Force it to be a frame so that it doesnt show at the center of the IDE
        Window wnd = getWindowForComponent(multiSelectHyperLabel);
        // Any window that is not a Frame is treated as a Dialog.
        if (wnd instanceof Frame) {
            selectionDialog = new JDialog((Frame)wnd, editorTitle, true);
        } else {
            selectionDialog = new JDialog((Dialog)wnd, editorTitle, true);
        }
        selectionDialog.setContentPane(pane);
        selectionDialog.setLocationRelativeTo(multiSelectHyperLabel);
        selectionDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Pack dialog so the buttons are visible
        selectionDialog.pack();
        selectionDialog.setResizable(true);
        selectionDialog.setMinimumSize(new Dimension(400,300));
        selectionDialog.setVisible(true);
        // A button press leaves an Integer in the pane; anything else, such as closing the window,
        // gives -1 and keeps the selections.
        int selection = pane.getValue() instanceof Integer? ((Integer)pane.getValue()).intValue(): -1;

        if (selection == JOptionPane.OK_OPTION) {
            List<String> sel = multiSelectEditor.getSelectedItems();
            this.setValue(sel);
        }
    }
    
    /**
     * Walks up the parents until it finds a Frame or Dialog; reaching a null parent returns
     * JOptionPane's shared root frame.
     */
    private Window getWindowForComponent(Component parentComponent) throws HeadlessException {
        if (parentComponent == null) {
            return JOptionPane.getRootFrame();
        }
        if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
            return (Window)parentComponent;
        }
        return getWindowForComponent(parentComponent.getParent());
    }


    @Override
    public Component getComponent() {
        return multiSelectHyperLabel;
    }

    @Override
    public Object getValue() {
        return selections;
    }

    @Override
    public boolean setValue(Object t) {
        // Anything other than a List is refused with false and changes nothing.
        if (t instanceof List) {
             List<String> oldSelections = selections;
            List<?> selected = (List<?>)t;
            // The event is built before selections is replaced, so its old value is the previous
            // list and its new value is the caller's unconverted list.
            PropertyChangeEvent evt = new PropertyChangeEvent(this, "VALUE_CHANGED", oldSelections, selected);                
            selections = new ArrayList<>(selected.size());
            for (Object sel : selected) {
                if (sel instanceof ParseNode) {
                    selections.add(((ParseNode)sel).getValue());
                } else {
                    // Other objects use their text form
                    selections.add(sel.toString());
                }
            }
            String qdrExpr = getExpression();
            // With maxWidth zero or less, the full text is shown.
            if (maxWidth > 0) {
                // Keep as much as fits from the left and append "..."
                String shortQDR = trimToPixels(maxWidth, qdrExpr);
                multiSelectHyperLabel.setText(shortQDR);
            } else {
                multiSelectHyperLabel.setText(qdrExpr);
            }
            
            firePropertyChangeEvent(evt);
            return true;
        }
        return false;
    }

    /**
     * Shortens by proportion: with maxWidth 100 and a dots width of 10 the budget is 90, so a
     * 40-character text 160 pixels wide is cut to 40 / 160 * 90 = 22 characters, measured again
     * until it fits, and given a ... suffix. Text that already fits, or a maxWidth not above the
     * dots width, comes back unchanged.
     */
    private String trimToPixels(int maxWidth, String sqdr) {
        // Trimming is best effort, failures are only logged
        try {
            int curWidth = 0;
            if (maxWidth != 0 && sqdr != null && sqdr.length() != 0 && (curWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(sqdr)) > maxWidth &&
                    // we need a 1x... characters should be the minimum so > "..."
                    maxWidth > dotWidth) {
                maxWidth = maxWidth - dotWidth;
                while (curWidth > maxWidth && sqdr.length() > 0) {
                    int nextLen = (int)((double)sqdr.length() / curWidth * maxWidth);
                    // no progress so dont create endless loop.
                    if (nextLen >= sqdr.length()) {
                        break;
                    }
                    sqdr = sqdr.substring(0, nextLen);
                    curWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(sqdr);
                }
                // The dots are added even when the loop stopped early without reaching the width.
                sqdr = sqdr + "...";

            }
            
        } catch (Throwable t) {
            LOG.log(Level.WARNING,String.format("Could not trim the expression %s",sqdr),t);
        }
        return sqdr;
    }

    @Override
    public String getExpression() {
        // Joins the selections with commas and no spaces; no selections give an empty string.
        StringBuilder sb = new StringBuilder();
        
        Iterator<String> it = selections.iterator();
        // avoid trailing comma
        if (it.hasNext()) {
            sb.append(it.next());
            while(it.hasNext()){
                sb.append(',');
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    @Override
    public int getPixelSize(int max) {
        // set the max here, this will be used later as needed.
        this.maxWidth = max;
        // work out how much we could use.
        String expr = getExpression();
        // Stores nothing beyond maxWidth but changes the label text; the returned width is of the
        // trimmed text, which can still exceed max when trimming gives up.
        expr = trimToPixels(max, expr);
        // have to set the value before we can measure it's pixel length
        multiSelectHyperLabel.setText(expr);
        int curWidth = multiSelectHyperLabel.getFontMetrics(multiSelectHyperLabel.getFont()).stringWidth(expr);
        return curWidth;
    }
}
