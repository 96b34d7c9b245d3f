/*
 * Buffers Entry objects and, on the first getValues call, copies each key and pattern into an
 * insertion-ordered map, which later calls return as is.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ParamPatterns
{
    private LinkedList<Entry> entries = new LinkedList<Entry>();
    private LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode> values = new LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode>();
    
    public LinkedHashMap<String, oracle.hcs.templates.syntaxparser.ParseNode> getValues()
    {
        if( entries != null )
        {
            for( Entry entry : entries )
            {
                // A repeated key keeps its first position in the map but takes the later entry's
                // pattern.
                values.put( entry.getKey(), entry.getPattern() );
            }
            
            entries = null;
        }
        
        return values;
    }
    
    public void addEntry( Entry entry )
    {
        entries.add( entry );
    }
}
