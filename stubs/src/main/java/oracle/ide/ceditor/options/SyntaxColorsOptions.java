// Stand-in for SQL Developer's syntax-colour settings in a settings storage: style list, scheme and flags.
package oracle.ide.ceditor.options;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class SyntaxColorsOptions extends HashStructureAdapter {
    private static final String DATA_KEY = "oracle.ide.ceditor.options.SyntaxColorsOptions";

    protected SyntaxColorsOptions(HashStructure hash) {
        super(hash);
    }

    public static SyntaxColorsOptions getInstance(PropertyStorage storage) {
        return new SyntaxColorsOptions(findOrCreate(storage, DATA_KEY));
    }

    public boolean getFirstTime() { return _hash.getBoolean("firstTime", true); }
    public void setFirstTime(boolean b) { _hash.putBoolean("firstTime", b); }
    public boolean getMigrated() { return _hash.getBoolean("migrated", false); }
    public void setMigrated(boolean b) { _hash.putBoolean("migrated", b); }
    public String getSelectedScheme() { return _hash.getString("selectedScheme"); }
    public void setSelectedScheme(String s) { _hash.putString("selectedScheme", s); }

    public List getStyleList() {
        Object l = _hash.getObject("styleList");
        return l instanceof List ? (List) l : new ArrayList();
    }

    public void setStyleList(List list) {
        _hash.putObject("styleList", list);
    }
}
