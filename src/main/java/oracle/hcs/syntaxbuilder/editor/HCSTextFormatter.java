package oracle.hcs.syntaxbuilder.editor;

/**
 * Formats text. formatText takes the text itself, and SQLFormatter ignores setText.
 */
public interface HCSTextFormatter {

    /**
     * Sets the text on which formatting will be performed.
     * @param text - the text
     */
    void setText(String text);

    /**
     * Formats the text provided in an "intelligent" manner depending on which
     * implementation of the interface is supplied.
     * @return - the formatted text
     */
    String formatText(String text);

}
