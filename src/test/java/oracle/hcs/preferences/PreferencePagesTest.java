/*
 * Opens the host's Preferences dialog, edits its HCS and syntax-colour pages through components
 * found by type, presses OK, and checks what the settings objects and the editor style registry
 * then hold. preferences runs the dialog job on a pool thread and waits for its JOptionPane
 * dialog. It applies the edit and OK in one event-thread task and disposes the dialog even when an
 * assertion fails. After each test the stored preference properties are cleared and saved, so the
 * next test starts from the defaults again.
 */
package oracle.hcs.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.hcs.EventThread;
import oracle.ide.ceditor.options.SyntaxColorsOptions;
import oracle.ide.ceditor.options.SyntaxStyle;
import oracle.ide.config.Preferences;
import oracle.ide.controls.CustomColorChoice;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.StyleRegistry;

import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tools > Preferences shows the HCS pages on the stored settings; OK stores the edited ones. */
class PreferencePagesTest {

    @BeforeAll
    static void startTheHost() {
        Host.register();
    }

    @AfterEach
    void forgetTheEditedSettings() {
        // Clearing the whole property map drops every stored preference, not only those the test
        // edited.
        Preferences.getPreferences().getProperties().asMap().clear();
        SyntaxColorsOptions.getInstance(Preferences.getPreferences()).setFirstTime(false); // as the host's start left it
        Preferences.getPreferences().save();
    }

    /**
     * Depth-first, adding a component before its children. The indices the tests use, such as text
     * field 4 or check box 0, therefore follow the order of the pages' component trees. Matches
     * are appended to the given list, which is also returned.
     */
    private static <T> List<T> all(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all(child, type, found);
            }
        }
        return found;
    }

    /** Opens Tools > Preferences, lets the edit work on the dialog's pages, then presses OK. */
    private static void preferences(Consumer<JOptionPane> edit) throws Exception {
        List<Window> before = List.of(Window.getWindows());
        CompletableFuture<Boolean> done = CompletableFuture.supplyAsync(() -> {
            try {
                return Host.preferences();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Waits for a new dialog whose first content component is a JOptionPane, given the earlier
        // window list and the job's future.
        JDialog dialog = EventThread.opened(before, JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane, done);
        if (dialog == null) {
            // The job ended without ever showing the dialog. Its result is put into the failure
            // text.
            throw new AssertionError("no Preferences dialog, the job returned " + done.get());
        }
        try {
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            SwingUtilities.invokeAndWait(() -> {
                // The edit and OK run in the same event-thread task. A failing assertion inside
                // the edit stops OK from being pressed.
                edit.accept(pane);
                pane.setValue(JOptionPane.OK_OPTION);
            });
            // The job must return true within five seconds of OK.
            assertTrue(done.get(5, TimeUnit.SECONDS));
        } finally {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    void hcsPageShowsTheDefaultsAndStoresTheEditedSettings() throws Exception {
        preferences(pane -> {
            List<JTextField> fields = all(pane, JTextField.class, new ArrayList<>());
            // Field 3 shows the max-hierarchies default of 2 and field 4 the max-rows default of
            // 200. Field 1 holds the template file, and the first check box is auto-generate
            // levels, as the settings read below show.
            assertEquals("2", fields.get(3).getText());
            assertEquals("200", fields.get(4).getText());
            fields.get(1).setText("/templates/calcs.xml");
            fields.get(4).setText("50");
            all(pane, JCheckBox.class, new ArrayList<>()).get(0).setSelected(true);
        });
        HCSPreferenceSettings settings = HCSPreferenceSettings.getInstance(Preferences.getPreferences());
        assertEquals("/templates/calcs.xml", settings.getTemplateFile());
        assertEquals(50, settings.getAVDataViewerMaxRows());
        assertEquals(2, settings.getAVDataViewerMaxHierarchies());
        assertTrue(settings.getAutoGenerateLevels());
    }

    @Test
    void hcsPageKeepsTheStoredMaxRowsWhenTheFieldIsCleared() throws Exception {
        preferences(pane -> {
            // An empty max-rows field is not stored: the stored 200 remains. The check box
            // confirms that OK still stored the page's other settings.
            all(pane, JTextField.class, new ArrayList<>()).get(4).setText("");
            all(pane, JCheckBox.class, new ArrayList<>()).get(0).setSelected(true);
        });
        HCSPreferenceSettings settings = HCSPreferenceSettings.getInstance(Preferences.getPreferences());
        assertEquals(200, settings.getAVDataViewerMaxRows());
        assertTrue(settings.getAutoGenerateLevels());
    }

    @Test
    void syntaxColourPageStoresTheColourOfAnExpressionStyle() throws Exception {
        // Filled inside the edit with the page's preview editor panes, so they can be painted
        // after the dialog closes.
        List<BasicEditorPane> sample = new ArrayList<>();
        // The registry in use before the dialog is kept so it can be put back once the one
        // installed by OK has been read.
        StyleRegistry registry = EditorProperties.getProperties().getStyleRegistry();
        preferences(pane -> {
            JList<?> styles = all(pane, JList.class, new ArrayList<>()).get(0);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < styles.getModel().getSize(); i++) {
                // The style list must hold exactly these seven hcs styles, in this order.
                names.add(((BaseStyle) styles.getModel().getElementAt(i)).getName());
            }
            assertEquals(List.of("hcs-brace-style", "hcs-comment-style", "hcs-identifier-style", "hcs-keyword-style",
                                 "hcs-number-style", "hcs-operator-style", "hcs-string-style"), names);
            styles.setSelectedIndex(names.indexOf("hcs-keyword-style"));
            CustomColorChoice foreground = all(pane, CustomColorChoice.class, new ArrayList<>()).get(0);
            // The first CustomColorChoice on the page is taken as the foreground picker. Its
            // default is unticked before red is chosen.
            foreground.setDefaultSelected(false);
            foreground.setSelectedColor(Color.RED);
            all(pane, BasicEditorPane.class, sample);
        });
        // OK applied the colour to the editors' styles, which the expression editors opened from now on paint with
        StyleRegistry editors = EditorProperties.getProperties().getStyleRegistry();
        // Restoring the earlier registry keeps the red keyword style from reaching later tests.
        EditorProperties.getProperties().setStyleRegistry(registry);
        assertEquals(Color.RED, editors.lookupStyle("hcs-keyword-style").getForegroundColor());
        // CASE in the preview text must paint with red pixels, while time_hier in the same text
        // must not.
        assertTrue(EventThread.call(() -> paintsReddish(sample.get(0), sample.get(0).getText().indexOf("CASE"))));
        assertFalse(EventThread.call(() -> paintsReddish(sample.get(0), sample.get(0).getText().indexOf("time_hier"))));
        // The colour must also be stored in SyntaxColorsOptions as an RGB value. The loop returns
        // at the first hcs-keyword-style entry, and the test fails if none exists.
        for (Object style : SyntaxColorsOptions.getInstance(Preferences.getPreferences()).getStyleList()) {
            if (((SyntaxStyle) style).getStyleName().equals("hcs-keyword-style")) {
                assertEquals(Color.RED.getRGB(), ((SyntaxStyle) style).getForegroundRGB());
                return;
            }
        }
        throw new AssertionError("no hcs-keyword-style stored");
    }

    /** Whether the pane paints some of the word at the offset in red. */
    private static boolean paintsReddish(BasicEditorPane pane, int offset) throws Exception {
        // The pane is sized and painted into an 800 by 300 image. The box joins the bounds of the
        // characters at offset and offset + 4, which for CASE covers the whole four-letter word. A
        // single pixel with red above 150 and green and blue below 100 is enough to return true.
        pane.setSize(800, 300);
        BufferedImage image = new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB);
        pane.paint(image.getGraphics());
        Rectangle word = pane.modelToView2D(offset).getBounds().union(pane.modelToView2D(offset + 4).getBounds());
        for (int x = word.x; x < word.x + word.width; x++) {
            for (int y = word.y; y < word.y + word.height; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100) {
                    return true;
                }
            }
        }
        return false;
    }
}
