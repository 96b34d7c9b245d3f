package oracle.hcs.syntaxbuilder.editor.plugins;

import oracle.hcs.templates.templateview.TemplateData;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Returns the text to insert, with offset and length giving the range to select afterwards; null
 * inserts the text unchanged.
 */
public interface InsertionHandlerHelper {
    //returns the template data to insert for the given text
    TemplateData preprocessInsertionText (BasicEditorPane text, String insertText);
}
