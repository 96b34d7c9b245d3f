/*
 * Pairs one Formatted value with one Unformatted value through plain setters and getters; both
 * fields start null and are stored and returned as given.
 */
package oracle.hcs.syntaxbuilder.test;

public class SyntaxFormat {
    
    private Formatted formatted;
    private Unformatted unformatted;

    public void setFormatted(Formatted formatted) {
        this.formatted = formatted;
    }

    public Formatted getFormatted() {
        return formatted;
    }

    public void setUnformatted(Unformatted unformatted) {
        this.unformatted = unformatted;
    }

    public Unformatted getUnformatted() {
        return unformatted;
    }

}
