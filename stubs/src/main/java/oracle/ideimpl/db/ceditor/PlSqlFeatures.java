// Stand-in for SQL Developer's PL/SQL editor feature switches: holds the two flags.
package oracle.ideimpl.db.ceditor;

public class PlSqlFeatures {
    private static boolean breadcrumbs = true;
    private static boolean gutterNavigation = true;

    public static void setSupportedBreadcrumbs(boolean on) { breadcrumbs = on; }
    public static boolean isSupportedBreadcrumbs() { return breadcrumbs; }
    public static void setSupportedGutterNavigation(boolean on) { gutterNavigation = on; }
    public static boolean isSupportedGutterNavigation() { return gutterNavigation; }
}
