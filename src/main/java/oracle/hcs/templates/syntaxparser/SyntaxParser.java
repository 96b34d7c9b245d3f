/*
 * Contract for turning expression text into a ParseNode tree under a supplied root, either from
 * given text or from text set earlier with setSyntax, plus token callbacks, validity checks,
 * collected exceptions and listeners told of validity changes.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.List;

public interface SyntaxParser
{
  boolean parseSyntax(ParseNode root);
  
  boolean parseSyntax(String expression, ParseNode root);

  boolean isObjectNamesValid();

  boolean isValid();

  List<Throwable> getExceptions();

  void setSyntax(String syntax);

  String getSyntax();

  void tokenize(SyntaxTokenListener listener);
  
  String formatSyntax(String sample);

  void addReservedWord(String word);
  
  int[] getTokenBoundaries(int offset);
  ParseNode getParseNode(int offset, int end);
  
  void addSyntaxParserStateListener(SyntaxParserStateListener listener);

  void removeSyntaxParserStateListener(SyntaxParserStateListener listener);

}
