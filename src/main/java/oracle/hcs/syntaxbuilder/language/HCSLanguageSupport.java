package oracle.hcs.syntaxbuilder.language;

import oracle.javatools.editor.language.AbstractLanguageSupport;
import oracle.javatools.editor.language.BraceProvider;
import oracle.javatools.editor.language.DocumentRenderer;

/** Language-specific support for a HCS file.
 * Returns the line comment start prefix, the document renderer and the brace provider. */
public final class HCSLanguageSupport extends AbstractLanguageSupport
{
    /**
     * A null name throws NullPointerException, because equals is called on it.
     */
    protected Object getPropertyImpl(String name)
    {
        if (name.equals("line-comment-start")) {
            return "--";
        }

        // Any property other than the line comment prefix gets no value here.
        return null;
    }

    protected DocumentRenderer createDocumentRenderer()
    {
        return new HCSDocumentRenderer(this);
    }

    protected BraceProvider createBraceProvider()
    {
        return new HCSBraceProvider(this);
    }

}
