/*
 * Adds a variadic lookup: when the only argument is this object it falls back to getValue(name),
 * otherwise it invokes the getter found by name with the given arguments.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

public interface ParamEval extends ParamEvalBase {
    default Object  getValue(String name, Object ...args) throws IllegalAccessException, InvocationTargetException, SQLException, IOException {
        if ( args.length == 1 && args[0] == this ) {
            return getValue(name);
        }        
        return findMethod(name).invoke(this, args);
    }
}
