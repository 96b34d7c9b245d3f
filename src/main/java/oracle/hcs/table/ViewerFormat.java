/*
 * setClass loads a class by name through Class.forName; unknown names throw
 * ClassNotFoundException, keeping the earlier class.
 */
package oracle.hcs.table;

public class ViewerFormat {
    
    private Class classObj;

    public ViewerFormat() {
        super();
    }


    public void setClass(String class1) throws ClassNotFoundException {
        classObj = Class.forName(class1);
    }

    public Class getClassParam() {
        return classObj;
    }

}
