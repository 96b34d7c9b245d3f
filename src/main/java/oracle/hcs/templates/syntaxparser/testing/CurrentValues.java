/*
 * Buffers Entry objects and, on the first getValues call, groups their texts by key into lists
 * kept in the order the entries were added.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CurrentValues
{
    private LinkedList<Entry> entries = new LinkedList<Entry>();
    private HashMap<String, List<String>> values = new HashMap<String, List<String>>();
    
    public HashMap<String, List<String>> getValues()
    {
        if( entries != null )
        {
            for( Entry entry : entries )
            {
                // Entries that share a key share one list, so key a with texts x then y gives a
                // mapped to [x, y].
                List<String> value = values.get( entry.getKey() );
                if( value == null )
                {
                    value = new LinkedList<String>();
                    values.put( entry.getKey(), value );
                }
                value.add( entry.getText() );
            }
            
            // Dropping the buffer makes later calls return the same map unchanged, so every
            // addEntry call has to come before the first getValues.
            entries = null;
        }
        
        return values;
    }
    
    public void addEntry( Entry entry )
    {
        entries.add( entry );
    }
}
