/*
 * Marker interface that gives a parameter source the reflective name lookup of ParamEvalBase.
 */
package oracle.hcs.templates.stringexpr;

public interface ParamValue extends ParamEvalBase {

}
