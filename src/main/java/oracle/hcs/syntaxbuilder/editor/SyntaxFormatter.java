/*
 * Adapts SyntaxParser to HCSTextFormatter: setText loads the parser's syntax, and formatText
 * ignores its argument and returns the parser's formatted syntax.
 */
package oracle.hcs.syntaxbuilder.editor;

import oracle.hcs.templates.syntaxparser.SyntaxParser;

public class SyntaxFormatter implements HCSTextFormatter
{
  private final SyntaxParser parser;

  public SyntaxFormatter(SyntaxParser parser)
  {
    this.parser = parser;
  }

  @Override
  public String formatText(String text)
  {
    return parser.formatSyntax(null);
  }

  @Override
  public void setText(String text)
  {
    parser.setSyntax(text);
  }
}
