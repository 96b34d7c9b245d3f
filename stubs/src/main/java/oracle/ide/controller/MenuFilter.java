// Stand-in for SQL Developer's menu filter: decides which components a context menu keeps.
package oracle.ide.controller;

import java.awt.Component;

public interface MenuFilter {
    boolean accept(Component component);
}
