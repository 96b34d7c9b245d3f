package oracle.hcs.util;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the text of a text field as a hyperlink; clicking the link turns it
 * into the wrapped field for editing, and losing the focus turns it back.
 */
public class HyperLinkField extends JPanel {

    private static final String LINK = "link";
    private static final String FIELD = "field";

    private final CardLayout cards = new CardLayout();
    private final JTextField field;
    private final JLabel link = new JLabel();

    public HyperLinkField(JTextField field) {
        this.field = field;
        setLayout(cards);
        setOpaque(false);
        link.setForeground(Color.blue);
        // The underline is derived from the label's own font, so the family and size of the look
        // and feel are kept.
        link.setFont(link.getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The link copies the field's text only here, in setText and in stopEditing, so text put
        // straight into the field shows only after the next edit ends.
        link.setText(field.getText());
        add(link, LINK);
        add(field, FIELD);
        // The panel starts on the link, and the field card is reached only through a click on it.
        cards.show(this, LINK);

        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                startEditing();
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                stopEditing();
            }
        });
        // Enter ends editing just as losing the focus does. When both happen, stopEditing runs
        // twice with the same outcome.
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });
    }

    public void addFieldFocusListener(FocusListener listener) {
        field.addFocusListener(listener);
    }

    public void setText(String text) {
        field.setText(text);
        link.setText(text);
        // New text can change the label's preferred size, so the layout is redone.
        revalidate();
    }

    private void startEditing() {
        // A disabled panel ignores clicks and keeps showing the link.
        if (!isEnabled()) {
            return;
        }
        cards.show(this, FIELD);
        // The field needs the focus so that a later focusLost switches back to the link.
        field.requestFocusInWindow();
        field.selectAll();
    }

    private void stopEditing() {
        link.setText(field.getText());
        cards.show(this, LINK);
        revalidate();
    }
}
