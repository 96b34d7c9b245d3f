/*
 * Stores the HCS extension's preferences as typed entries in a hash structure that findOrCreate
 * yields for DATA_KEY in a property storage. getInstance wraps that structure in a new adapter on
 * every call, and the adapter holds no state of its own, so wrappers over the same structure see
 * the same values. The numeric and boolean getters fall back to defaults when an entry is absent,
 * while the three template paths have no default. The no-argument getInstance reads the IDE's
 * global preferences, and the panel passes its context's storage instead.
 */
package oracle.hcs.preferences;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class HCSPreferenceSettings extends HashStructureAdapter {
    /**
     * Key under which the settings structure is looked up in the storage; changing it would stop
     * values saved under the old key from being found.
     */
    protected static final String DATA_KEY = "oracle.hcs.preferences.build.HCSPreferenceSettings";
    public static final String TEMPLATE_DIRECTORY = "TEMPLATE_DIRECTORY";
    public static final String TEMPLATE_FILE = "TEMPLATE_FILE";
    public static final String TEMPLATE_NAME_FILE = "TEMPLATE_NAME_FILE";
    public static final String AV_DATA_VIEWER_MAX_ROWS = "AV_DATA_VIEWER_MAX_ROWS";
    /**
     * Private, unlike the hierarchy default, so outside code sees 200 only through
     * getAVDataViewerMaxRows when nothing has been stored.
     */
    private static final int AV_DATA_VIEWER_MAX_ROWS_DEFAULT = 200;
    public static final String AV_DATA_VIEWER_MAX_HIERARCHIES = "AV_DATA_VIEWER_MAX_HIERARCHIES";
    public static final int AV_DATA_VIEWER_MAX_HIERARCHIES_DEFAULT = 2;
    public static final String AUTO_GENERATE_LEVELS = "AUTO_GENERATE_LEVELS";
    public static final boolean AUTO_GENERATE_LEVELS_DEFAULT = false;
    
    static HCSPreferenceSettings getInstance() {
        return getInstance(oracle.ide.config.Preferences.getPreferences());
    }

    protected HCSPreferenceSettings(HashStructure hashStructure) {
        super(hashStructure);
    }

    public static HCSPreferenceSettings getInstance(PropertyStorage target) {
        return new HCSPreferenceSettings(findOrCreate(target, DATA_KEY));
    }

    public void setAVDataViewerMaxRows(int maxRows) {
        // The literal equals the value of AV_DATA_VIEWER_MAX_ROWS, so it and the constant address
        // the same entry; the other literal keys below match their constants the same way.
        this._hash.putInt("AV_DATA_VIEWER_MAX_ROWS", maxRows);
    }
    
    public int getAVDataViewerMaxRows() {
        return this._hash.getInt("AV_DATA_VIEWER_MAX_ROWS",
                AV_DATA_VIEWER_MAX_ROWS_DEFAULT);
    }

    public void setAVDataViewerMaxHierarchies(int maxHierarchies) {
        this._hash.putInt("AV_DATA_VIEWER_MAX_HIERARCHIES",
                          maxHierarchies);
    }
   
    public int getAVDataViewerMaxHierarchies() {
        return this._hash.getInt("AV_DATA_VIEWER_MAX_HIERARCHIES",
                                 AV_DATA_VIEWER_MAX_HIERARCHIES_DEFAULT);
    }

    public void setTemplateDirectory(String templateDirectory) {
        this._hash.putString("TEMPLATE_DIRECTORY",
                templateDirectory);
    }

    public String getTemplateDirectory() {
        return this._hash.getString("TEMPLATE_DIRECTORY");
    }

    public void setTemplateFile(String templateFile) {
        this._hash.putString("TEMPLATE_FILE",
                             templateFile);
    }

    public String getTemplateFile() {
        return this._hash.getString("TEMPLATE_FILE");
    }

    public void setTemplateNameFile(String templateNameFile) {
        this._hash.putString("TEMPLATE_NAME_FILE",
                             templateNameFile);
    }

    public String getTemplateNameFile() {
        return this._hash.getString("TEMPLATE_NAME_FILE");
    }
    
    public void setAutoGenerateLevels(Boolean isChecked) {
        this._hash.putBoolean(AUTO_GENERATE_LEVELS, isChecked);
    }
    
    public boolean getAutoGenerateLevels() { 
        return this._hash.getBoolean(AUTO_GENERATE_LEVELS, AUTO_GENERATE_LEVELS_DEFAULT);
    }
}
