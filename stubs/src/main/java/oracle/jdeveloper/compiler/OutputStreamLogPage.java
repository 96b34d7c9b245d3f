// Stand-in for SQL Developer's log page on an output stream.
package oracle.jdeveloper.compiler;

import java.io.OutputStream;
import java.io.PrintStream;

import oracle.ide.log.LogPage;

public class OutputStreamLogPage extends LogPage {
    private final PrintStream out;

    public OutputStreamLogPage(OutputStream out) {
        this.out = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out, true);
    }

    @Override
    public synchronized void log(String message) {
        super.log(message);
        out.println(message);
    }
}
