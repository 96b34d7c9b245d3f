/*
 * Loads the navigator's resource bundle through one private instance and exposes its strings,
 * images, icons, integers and formatted messages as static lookups. The public constants are keys
 * that callers pass to these methods. Each static method delegates to the matching MessagesBase
 * implementation on INSTANCE, and the private constructor keeps callers from creating another
 * instance.
 */
package oracle.hcs.navigator;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class HCSNavigatorResource extends MessagesBase {
    /**
     * Base name of the properties bundle; it matches this class's fully qualified name and is
     * handed to MessagesBase together with this class's class loader in the constructor.
     */
    private static final String BUNDLE_NAME =
        "oracle.hcs.navigator.HCSNavigatorResource";
    /**
     * Key constants whose values are identical to their names, so each can be passed straight to
     * the lookup methods below.
     */
    public static final String DIMENSION_FOLDER_ICON =
        "DIMENSION_FOLDER_ICON";
    public static final String TEMPLATESORCASC = "TEMPLATESORCASC";
    public static final String HIERARCHY_FOLDER_ICON =
        "HIERARCHY_FOLDER_ICON";
    public static final String EXPAND_ALL = "EXPAND_ALL";
    public static final String HIERARCHY_ICON = "HIERARCHY_ICON";
    public static final String HCSCALCMEASURE_FOLDER_ICON =
        "HCSCALCMEASURE_FOLDER_ICON";
    public static final String LEVEL_FOLDER_ICON = "LEVEL_FOLDER_ICON";
    public static final String HCS_WORKFLOW_FOLDER_ICON =
        "HCS_WORKFLOW_FOLDER_ICON";
    public static final String AV_FOLDER_ICON = "AV_FOLDER_ICON";
    public static final String HCS_FOLDER_ICON = "HCS_FOLDER_ICON";
    public static final String VIEW_DATA = "VIEW_DATA";
    public static final String DIMENSION_ICON = "DIMENSION_ICON";
    public static final String MEASUREFOLDER_FOLDER_ICON =
        "MEASUREFOLDER_FOLDER_ICON";
    public static final String AV_ICON = "AV_ICON";
    public static final String AV_LABEL = "AV_LABEL";
    public static final String HIERARCHY_LABEL = "HIERARCHY_LABEL";
    public static final String DIMENSION_LABEL = "DIMENSION_LABEL";
    public static final String ATTRIBUTE_ICON = "ATTRIBUTE_ICON";
    public static final String AV_CACHE_MEASURE_GROUP_ICON =
        "AV_CACHE_MEASURE_GROUP_ICON";
    public static final String MEASUREFOLDER_ICON = "MEASUREFOLDER_ICON";
    public static final String LEVEL_ICON = "LEVEL_ICON";
    public static final String DOWN_ARROW_ICON = "DOWN_ARROW_ICON";
    public static final String NAMECONFLICTOK = "NAMECONFLICTOK";
    public static final String TEMPLATESORTDESC = "TEMPLATESORTDESC";
    public static final String LEVEL_LABEL = "LEVEL_LABEL";
    public static final String MEASURE_ICON = "MEASURE_ICON";
    public static final String HCSCALCMEASURE_ICON = "HCSCALCMEASURE_ICON";
    public static final String MEASUREFOLDER_LABEL = "MEASUREFOLDER_LABEL";
    public static final String MEMBER = "MEMBER";
    public static final String HCS_WORKFLOW_LABEL = "HCS_WORKFLOW_LABEL";
    public static final String ATTRIBUTE_FOLDER_ICON =
        "ATTRIBUTE_FOLDER_ICON";
    public static final String MEASURE_LABEL = "MEASURE_LABEL";
    public static final String HCSCALCMEASURE_LABEL =
        "HCSCALCMEASURE_LABEL";
    public static final String MEASURE_FOLDER_ICON =
        "MEASURE_FOLDER_ICON";
    public static final String UP_ARROW_ICON = "UP_ARROW_ICON";
    public static final String HCS_LABEL = "HCS_LABEL";
    public static final String COLLAPSE_ALL = "COLLAPSE_ALL";
    public static final String NAMECONFLICTERROR = "NAMECONFLICTERROR";
    public static final String ATTRIBUTE_LABEL = "ATTRIBUTE_LABEL";
    public static final String MEMBER_FOLDER = "MEMBER_FOLDER";
    /**
     * Created eagerly during class initialization, so the bundle is set up before any static
     * lookup runs; it is the only instance.
     */
    private static final HCSNavigatorResource INSTANCE =
        new HCSNavigatorResource();

    /**
     * Passing this class's own class loader makes the bundle resolve from the same class loader
     * that loaded this class.
     */
    private HCSNavigatorResource() {
        super(BUNDLE_NAME, HCSNavigatorResource.class.getClassLoader());
    }

    /**
     * Exposes the underlying ResourceBundle for callers that need direct access instead of
     * single-key lookups.
     */
    public static ResourceBundle getBundle() {
        return INSTANCE.getResourceBundle();
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias of getString with identical results.
     */
    public static String get(String key) {
        return HCSNavigatorResource.getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Looks up the pattern stored under key and fills in args through the base class's formatImpl.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
