// Stand-in for SQL Developer's colour schemes: style lists by scheme name.
package oracle.ide.ceditor.options;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.Copyable;

public class SyntaxSchemes implements Copyable {
    private final Map<String, List> schemes = new LinkedHashMap<>();

    public String[] getSchemeNames() {
        return schemes.keySet().toArray(new String[0]);
    }

    public List getScheme(String name) {
        return schemes.get(name);
    }

    public void putScheme(String name, List styles) {
        schemes.put(name, styles);
    }

    public void removeScheme(String name) {
        schemes.remove(name);
    }

    @SuppressWarnings("unchecked")
    public Object copyTo(Object target) {
        SyntaxSchemes t = target instanceof SyntaxSchemes ? (SyntaxSchemes) target : new SyntaxSchemes();
        t.schemes.clear();
        for (Map.Entry<String, List> e : schemes.entrySet()) {
            List copy = new ArrayList();
            for (Object o : e.getValue()) {
                copy.add(o instanceof Copyable ? ((Copyable) o).copyTo(null) : o);
            }
            t.schemes.put(e.getKey(), copy);
        }
        return t;
    }
}
