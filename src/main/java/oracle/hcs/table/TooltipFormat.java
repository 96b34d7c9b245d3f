/*
 * Stores a class loaded by name in setClass via Class.forName; an unknown name throws
 * ClassNotFoundException.
 */
package oracle.hcs.table;

public class TooltipFormat {

    private Class classObj;

    public TooltipFormat() {
        super();
    }

    public void setClass(String class1) throws ClassNotFoundException {
        classObj = Class.forName(class1);
    }

    public Class getClassParam() {
        return classObj;
    }

}
