// Stand-in for SQL Developer's compiler diagnostic: kind, place and message.
package oracle.ide.compiler;

import oracle.ojc.interfaces.Storage;

public class Diagnostic {
    public enum Kind { INFO, WARNING, ERROR }

    private final Kind kind;
    private Storage storage;
    private int line;
    private int column;
    private int number;
    private String message;

    public Diagnostic(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() { return kind; }
    public Storage getStorage() { return storage; }
    public void setStorage(Storage storage) { this.storage = storage; }
    public int getLine() { return line; }
    public void setLine(int line) { this.line = line; }
    public int getColumn() { return column; }
    public void setColumn(int column) { this.column = column; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    @Override
    public String toString() {
        return String.format("%s(%d,%d): %s", kind, line, column, message);
    }
}
