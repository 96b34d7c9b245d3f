/*
 * Shows documentation for a key as HTML in a read-only, scrollable JTextPane, using the Spec to
 * turn the key into a documentation URL that the pane loads. The constructor styles the pane with
 * the look and feel's label font and background, then adds rules read from a documentation.css
 * resource next to the class. The stored key changes only when a page loads or a null key clears
 * the pane, so a caller can compare getKey() after setKey to see whether the switch took effect.
 */
package oracle.hcs.syntaxbuilder.documentation;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import oracle.hcs.syntaxbuilder.specification.Spec;

/**
 * Adapts a JTextPane documentation displayer with HTML formating the be able to
 * use as the view component in a Documentation GUI.
 *
 *
 */
public class JTextPaneDocRenderer implements DocumentationRenderer {

    private JTextPane description;
    private Spec spec;
    private JScrollPane component;
    /**
     * Key of the page now shown; null until a page loads or after a null key clears the pane.
     */
    private String key;
    private static Logger LOG = Logger.getLogger(JTextPaneDocRenderer.class.getName());

    /**
     * Create an HTML renderer JTextPane that uses the given specification.
     *
     * @param spec
     */
    public JTextPaneDocRenderer(Spec spec) {
        super();

        this.spec = spec;

        description = new JTextPane();
        description.setContentType("text/html"); //NOI18N

        Font font = UIManager.getFont("Label.font"); //NOI18N
        // Gives HTML body text the same font family as Swing labels; a family of Dialog, for
        // example, yields body { font-family: Dialog}.
        String rule = String.format("body { font-family: %s}", font.getFamily()); //NOI18N
        ((HTMLDocument) description.getDocument()).getStyleSheet().addRule(rule);

        StyleSheet styleSheet = ((HTMLDocument) description.getDocument()).getStyleSheet();
        InputStreamReader is = null;
        try {
            InputStream stream =
                JTextPaneDocRenderer.class.getResourceAsStream("documentation.css");
            is = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(is);
            // Each line of the stylesheet resource is added as its own rule, so every rule there
            // must fit on one line.
            String line = br.readLine();
            while (line != null) {
                styleSheet.addRule(line);
                line = br.readLine();
            }
        } catch (IOException e) {
            // Ignore
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignore) {}
        }

        description.setEditable(false);
        description.setBackground(UIManager.getColor("Label.background"));

        component = new JScrollPane(description);
    }


    @Override // DocumentationRenderer
    public void setKey(String key) {

        // A null key empties the pane and forgets the key; the lookup below still runs with the
        // null key.
        if (key == null) {
            description.setText(null);
            this.key =  null;
        }

        String url = spec.getDocumentation(key);

        // When the Spec has no URL for the key, the pane and the stored key keep their old values.
        if (url != null) {
            // The key is recorded only after setPage succeeds; on an IOException the old key stays
            // and the failure is logged at INFO.
            try {
                description.setPage(url);
                description.setCaretPosition(0);
                this.key = key;
            } catch (IOException e) {
                LOG.log(Level.INFO, "Unable to load doc URL", e);
            }
        }
    }

    @Override // DocumentationRenderer
    public String getKey() {
        return key;
    }

    @Override // DocumentationRenderer
    public Component getComponent() {
        return component;
    }
}
