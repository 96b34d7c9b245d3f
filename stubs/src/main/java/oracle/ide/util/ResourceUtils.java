// Stand-in for SQL Developer's resource utilities: set label/button text with an &-mnemonic.
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static int mnemonicIndex(String text) {
        return text == null ? -1 : text.indexOf('&');
    }

    private static String strip(String text) {
        int i = mnemonicIndex(text);
        return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
    }

    public static void resLabel(JLabel label, Component target, String text) {
        int i = mnemonicIndex(text);
        label.setText(strip(text));
        if (i >= 0 && i + 1 < text.length()) {
            label.setDisplayedMnemonic(text.charAt(i + 1));
        }
        label.setLabelFor(target);
    }

    public static void resButton(AbstractButton button, String text) {
        int i = mnemonicIndex(text);
        button.setText(strip(text));
        if (i >= 0 && i + 1 < text.length()) {
            button.setMnemonic(text.charAt(i + 1));
        }
    }
}
