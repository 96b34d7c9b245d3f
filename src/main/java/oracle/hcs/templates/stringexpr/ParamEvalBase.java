/*
 * Resolves a parameter name to a value by reflection over the implementing object's public
 * methods. "this$" returns the object itself, a name with parentheses is split into a method name
 * and word arguments, and the matching method is invoked; no match gives null.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface ParamEvalBase {
    default Object getValue(String name) throws IllegalAccessException, InvocationTargetException, SQLException, IOException {
        Method m = null;
        if ( name.equals("this$") ) {
            return this;
        }
        Object[] args =  null;
        // For "level('state', 2)" the first match gives "level" and the later ones give the
        // strings "state" and "2"; every argument is passed as a string.
        if (name.indexOf("(") != -1 ) {
            Pattern p = Pattern.compile("'*\\w+'*,*");
            Pattern w = Pattern.compile("\\w+");
            Matcher m1 = p.matcher(name);
            m1.find();
            name = m1.group();
            // Parse the arguments
            List al = new ArrayList();
            while ( m1.find() ) {
                Matcher m2 = w.matcher(m1.group());
                m2.find();
                al.add(m2.group());
            }
            args = al.toArray();
        }
        m = findMethod(name);
        if ( m != null ) {
            Object v;
            if ( args == null ) {
                v = m.invoke(this);
            } else {
                v = m.invoke(this, args);
            }
            return v;
        }
        return null;
    }

    /**
     * A name starting with "is" must equal the method name exactly; any other name is capitalised
     * and matched against "get" plus it, so "measure" finds getMeasure, and the first match in
     * getMethods order wins.
     */
    default Method findMethod(String name) {
        for ( Method m : this.getClass().getMethods() ) {
            boolean found = false;
            String val = m.getName();
            if (name.startsWith("is") ) {
                found = val.equals(name);
            } else {
                char[] ch = name.toCharArray();
                ch[0] = Character.toUpperCase(ch[0]);
                name = String.valueOf(ch);
                found = val.equals("get" + name);
            }
            if ( found ) {
                return m;
            }
        }
        return null;
    }
}
