/*
 * Checked exception that wraps a lexer error, runtime exception or parse failure together with the
 * expression text that failed; its message puts that text in quotes above the cause's message.
 */
package oracle.hcs.templates.stringexpr;

public class NameSyntaxParseException extends Exception {
    private String syntax;

    public NameSyntaxParseException(String s, TokenMgrError te) {
        super (te);
        syntax = s;
    }

    public NameSyntaxParseException(String s, RuntimeException re) {
        super (re);
        syntax = s;
    }

    public NameSyntaxParseException(String s, ParseException pxpe) {
        super (pxpe);
        syntax = s;
    }

    public String getSyntax() {
        return syntax;
    }

    public String getMessage() {
        return "Failed on "+"\""+syntax+"\""+"\n"+getCause().getMessage();
    }
}
