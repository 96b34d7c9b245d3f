/*
 * Supplies popup HTML for one key: the Spec maps the key to a documentation URL, and getHTML reads
 * that URL's whole content as a string. It gives null when there is no URL or the URL cannot be
 * parsed or read. Link navigation does nothing, and no error state is ever reported.
 */
package oracle.hcs.syntaxbuilder.editor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.javatools.editor.popup.HtmlContentProvider;
import oracle.javatools.editor.popup.HtmlPopupView;

public class DocHtmlContentProvider implements HtmlContentProvider {


    public DocHtmlContentProvider(Spec spec, String key) {
        super();
        this.specParser = spec;
        this.key = key;
    }

    public String getHTML() {
        String url = specParser.getDocumentation(key);
        if (url == null) return null;

        URL realURL = null;
        try {
            realURL = new URL(url);
        } catch (MalformedURLException e) {
            LOG.log(Level.SEVERE, e.getMessage());
            return null;
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(realURL.openStream()));
            String inputLine;
            StringBuffer sb = new StringBuffer();

            // Lines are joined without their line breaks, so lines a and b come back as ab.
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();

            return sb.toString();
        } catch (IOException e) {
            // Read failures are logged at SEVERE and end in the null return below.
            LOG.log(Level.SEVERE, e.getMessage());
        }

        return null;
    }

    public void navigate(HtmlPopupView harness, String url) {

    }

    public boolean isError() {
        return false;
    }

    private Spec specParser;
    private String key;

    private static final Logger LOG = Logger.getLogger(DocHtmlContentProvider.class.getName());
}
