package oracle.hcs.syntaxbuilder.editor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.app.Format;

public class SQLFormatter
    implements HCSTextFormatter {

  @Override
  public void setText(String text) {}

  @Override
  public String formatText(String text) {
    String returnText = text;
    try {
        // If formatting throws, the error and the input are logged and the input text is used
        // unchanged.
        returnText = new Format().format(text);
    } catch (Exception ex) {
        Logger LOG = Logger.getLogger(SQLFormatter.class.getName());
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        LOG.log(Level.SEVERE, String.format("fails with text: %s\n %s", text, sw.toString()), ex);

    }
    
    String commentStartIndicator = "/***";
    String commentEndIndicator = "***/";

    // Strip the comment block together with the character before it
    int startIdx = returnText.indexOf(commentStartIndicator);
    int endIdx = startIdx >= 0 ? returnText.indexOf(commentEndIndicator, startIdx) : -1;
    if (startIdx >= 0 && endIdx >= 0) {

      StringBuilder cleanText = new StringBuilder(returnText);
      cleanText.delete(Math.max(0, startIdx - 1),
                       endIdx + commentEndIndicator.length());
      returnText = cleanText.toString();
    }
    
    
    return returnText;
  }
}
