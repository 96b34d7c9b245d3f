package oracle.hcs.syntax;

/**
* Marker interface for arguments passed to functions.
*/
public interface FunctionArgument
{
}
