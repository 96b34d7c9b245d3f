package oracle.hcs.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import oracle.hcs.syntaxbuilder.language.HCSLanguageModule;
import oracle.ide.ceditor.options.SyntaxColorsOptions;
import oracle.ide.ceditor.options.SyntaxStyle;
import oracle.ide.controls.CustomColorChoice;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.language.BaseStyle;

import org.junit.jupiter.api.Test;

/** The HCS preference pages show the stored settings on entry and store the edited ones on exit. */
class PreferencePagesTest {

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

    @Test
    void hcsPageShowsTheDefaultsAndStoresTheEditedSettings() {
        HashStructure storage = HashStructure.newInstance();
        TraversableContext context = new TraversableContext(() -> storage);
        HCSPreferencesPanel panel = new HCSPreferencesPanel();
        panel.onEntry(context);
        List<JTextField> fields = all(panel, JTextField.class, new ArrayList<>());
        assertEquals("2", fields.get(3).getText());
        assertEquals("200", fields.get(4).getText());
        fields.get(1).setText("/templates/calcs.xml");
        fields.get(4).setText("50");
        all(panel, JCheckBox.class, new ArrayList<>()).get(0).setSelected(true);
        panel.onExit(context);
        HCSPreferenceSettings settings = HCSPreferenceSettings.getInstance(() -> storage);
        assertEquals("/templates/calcs.xml", settings.getTemplateFile());
        assertEquals(50, settings.getAVDataViewerMaxRows());
        assertEquals(2, settings.getAVDataViewerMaxHierarchies());
        assertTrue(settings.getAutoGenerateLevels());
    }

    @Test
    void syntaxColourPageStoresTheColourOfAnExpressionStyle() throws Exception {
        new HCSLanguageModule();
        HashStructure storage = HashStructure.newInstance();
        TraversableContext context = new TraversableContext(() -> storage);
        HCSSyntaxColorsOptionsPanel panel = new HCSSyntaxColorsOptionsPanel();
        panel.onEntry(context);
        JList<?> styles = all(panel, JList.class, new ArrayList<>()).get(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < styles.getModel().getSize(); i++) {
            names.add(((BaseStyle) styles.getModel().getElementAt(i)).getName());
        }
        assertEquals(List.of("hcs-brace-style", "hcs-comment-style", "hcs-identifier-style", "hcs-keyword-style",
                             "hcs-number-style", "hcs-operator-style", "hcs-string-style"), names);
        styles.setSelectedIndex(names.indexOf("hcs-keyword-style"));
        CustomColorChoice foreground = all(panel, CustomColorChoice.class, new ArrayList<>()).get(0);
        foreground.setDefaultSelected(false);
        foreground.setSelectedColor(Color.RED);
        BasicEditorPane sample = all(panel, BasicEditorPane.class, new ArrayList<>()).get(0);
        assertTrue(paintsReddish(sample, sample.getText().indexOf("CASE")));
        assertFalse(paintsReddish(sample, sample.getText().indexOf("time_hier")));
        panel.onExit(context);
        for (Object style : SyntaxColorsOptions.getInstance(() -> storage).getStyleList()) {
            if (((SyntaxStyle) style).getStyleName().equals("hcs-keyword-style")) {
                assertEquals(Color.RED.getRGB(), ((SyntaxStyle) style).getForegroundRGB());
                return;
            }
        }
        throw new AssertionError("no hcs-keyword-style stored");
    }

    /** Whether the pane paints some of the word at the offset in red. */
    private static boolean paintsReddish(BasicEditorPane pane, int offset) throws Exception {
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
