package oracle.hcs.syntax;

public abstract class SimpleCommand extends BuildCommand
{

  /**
   * Always true, so no simple command is ever filtered out by XML version.
   */
  boolean isCommandValidForXMLVersion(ConsistentSolveSpecification spec, SyntaxPrintingContext ctx)
  {
    // All simple commands are valid for any XML version
    return true;
  }
  
}
