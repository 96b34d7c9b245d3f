// Stand-in for SQL Developer's syntax-colour options page (its package holds the default schemes file).
package oracle.ide.ceditor.options;

import oracle.ide.panels.DefaultTraversablePanel;

public class SyntaxColorsOptionsPanel extends DefaultTraversablePanel {
}
