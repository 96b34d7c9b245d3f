/*
 * Read-only panel that shows DDL text in an editor pane inside a scroll pane; each setDDLText call
 * swaps in a new document.
 */
package oracle.hcs.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class HCSActionDDLPanel extends JPanel {
    JScrollPane scrollPane;
    BasicEditorPane ddlTextPane;

    public HCSActionDDLPanel() {
        super();
        initializePanel();
    }

    private void initializePanel() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1d;
        c.weighty = 1d;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(5,5,5,5);
        // One cell, filled in both directions with equal weights, so the editor grows with the
        // panel.
        c.fill = GridBagConstraints.BOTH;

        scrollPane = new JScrollPane();
        ddlTextPane = new BasicEditorPane();
        ddlTextPane.setEditable(false);
        scrollPane.setViewportView(ddlTextPane);

        this.add(scrollPane, c);
    }

    public void setDDLText(String ddl){
        TextBuffer tb = TextBufferFactory.createArrayTextBuffer();
        // A null argument gives an empty document rather than an error.
        if(ddl != null) {
            tb.insert(0, ddl.toCharArray());
        }
        BasicDocument doc = new BasicDocument(tb);
        // The name ends in .sql so that SQL language support is used for the document.
        doc.setLanguageSupport("foo.sql");
        ddlTextPane.setDocument(doc);
        // Putting the caret back at the start keeps the view at the top of the new text.
        ddlTextPane.setCaretPosition(0);
    }
}
