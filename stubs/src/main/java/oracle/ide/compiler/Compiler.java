// Stand-in for SQL Developer's compiler: its output log page.
package oracle.ide.compiler;

import oracle.ide.log.LogPage;

public class Compiler {
    private static final Compiler INSTANCE = new Compiler();
    private final LogPage outputLog = new LogPage() {
        @Override
        public synchronized void log(String message) {
            super.log(message);
            System.out.println(message);
        }
    };

    public static Compiler getCompiler() {
        return INSTANCE;
    }

    public LogPage getOutputLog() {
        return outputLog;
    }
}
