package oracle.hcs.templates.syntaxparser;

/**
 * An error found while parsing an expression, at a character offset in the expression
 * (the offending token is named in the message).
 */
public class ParseException extends Exception {
    /**
     * Character offset into the expression; setOffset can move it after construction.
     */
    private int offset;

    public ParseException(String message, int offset, String token) {
        super(message);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
