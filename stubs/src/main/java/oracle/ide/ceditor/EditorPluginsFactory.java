// Stand-in for SQL Developer's editor-plugins factory: makes the plug-ins a code editor installs for a context.
package oracle.ide.ceditor;

import java.util.List;

import oracle.ide.Context;

public interface EditorPluginsFactory {
    List<?> createPlugins(Context context);
}
