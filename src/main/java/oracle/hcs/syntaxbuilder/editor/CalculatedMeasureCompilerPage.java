/*
 * Compiler log page for calculated measures, with a lazily created shared error log, a file URL
 * that storage can supply and its own help topic.
 */
package oracle.hcs.syntaxbuilder.editor;

import java.net.URL;

import oracle.hcs.HCSArb;
import oracle.ide.Ide;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.jdeveloper.compiler.CompilerPage;
import oracle.jdeveloper.compiler.OutputStreamLogPage;
import oracle.ojc.interfaces.Storage;

public class CalculatedMeasureCompilerPage extends CompilerPage {

    /**
     * The key used to set the URL in storage
     */
    public static final String URL_KEY =
            "HCSCalculatedMeasureCompilerPage.URL";

    public CalculatedMeasureCompilerPage() {
        super("CompilerPageId", HCSArb.get("CALCULATED_MEASURE_COMPILER_PAGE_TITLE"), null);
    }

    /**
     * Returns the error log.
     *
     * @return The error log (output window)
     */
    public static LogPage getErrorLog() {
        // The class lock makes concurrent first calls create a single log; with a UI a compiler
        // page is built, otherwise messages go to System.err.
        synchronized (CalculatedMeasureCompilerPage.class) {
            if (s_log == null) {
                s_log = Ide.getIdeArgs().getCreateUI()
                        ? new CalculatedMeasureCompilerPage()
                        : new OutputStreamLogPage(System.err);
            }
        }

        return s_log;
    }


    @Override // CompilerPage
    protected URL getFileStorageURL(Storage storage) {
        // A URL stored under URL_KEY takes precedence; any other value, or none, falls back to the
        // superclass lookup.
        Object url = storage.getProperty(URL_KEY);
        return (url instanceof URL)? (URL)url : super.getFileStorageURL(storage);
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("av_calc_meas_compiler");
    }

    /**
     * Shared log, created by the first getErrorLog call.
     */
    private static LogPage s_log;
}
