// Stand-in for SQL Developer's editor-options resource bundle: the syntax-colour page labels the code names by number.
package oracle.ide.ceditor.options;

import java.text.MessageFormat;
import java.util.Map;

public final class OptionsArb {
    private static final Map<Integer, String> TEXTS = Map.ofEntries(
        Map.entry(65, "&Name:"), Map.entry(66, "Save Scheme As"),
        Map.entry(67, "Invalid Name"), Map.entry(68, "Enter a scheme name."),
        Map.entry(69, "Invalid Name"), Map.entry(70, "This scheme name is reserved."),
        Map.entry(71, "&Scheme:"), Map.entry(72, "Save &As..."), Map.entry(73, "&Delete"),
        Map.entry(75, "All"), Map.entry(76, "A&vailable Styles:"), Map.entry(77, "Sample:"),
        Map.entry(78, "AaBbYyZz"), Map.entry(79, "Font St&yle:"), Map.entry(80, "&Foreground:"),
        Map.entry(81, "&Background:"), Map.entry(82, "Sample:"), Map.entry(83, "AaBbYyZz"),
        Map.entry(84, "&Enabled"), Map.entry(85, "&Priority:"), Map.entry(86, "&Foreground:"),
        Map.entry(87, "&Background:"), Map.entry(89, "Font St&yle:"), Map.entry(90, "Sample &Text:"),
        Map.entry(91, "Default"), Map.entry(92, "Normal"), Map.entry(93, "Bold"), Map.entry(94, "Italic"),
        Map.entry(95, "Bold Italic"), Map.entry(96, "&Underline Style:"), Map.entry(97, "Underline Co&lor:"),
        Map.entry(98, "None"), Map.entry(99, "Strikethrough"), Map.entry(100, "Double Strikethrough"),
        Map.entry(101, "Single"), Map.entry(102, "Double"), Map.entry(103, "Single Dotted"),
        Map.entry(104, "Double Dotted"), Map.entry(105, "Wavy"), Map.entry(106, "Single Separator"),
        Map.entry(107, "Double Separator"), Map.entry(108, "Single Dotted Separator"),
        Map.entry(109, "Double Dotted Separator"), Map.entry(110, "Perforated Separator"),
        Map.entry(111, "Style: {0}"), Map.entry(112, "Highlight: {0}"));

    private OptionsArb() {
    }

    public static String getString(int key) {
        return TEXTS.getOrDefault(key, "#" + key);
    }

    public static String format(int key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
