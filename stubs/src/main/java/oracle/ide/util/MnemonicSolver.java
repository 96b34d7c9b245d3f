// Stand-in for SQL Developer's mnemonic solver: assigns menu mnemonics (none here).
package oracle.ide.util;

public class MnemonicSolver {
    public MnemonicSolver() {
    }
}
