/*
 * Holds a template's name, an optional wrap string and its permutations, which are kept in the
 * order addPermutation is called.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.util.LinkedList;
import java.util.List;

public class Template
{
    private String name;
    private String wrap;
    
    public void setWrap( String wrap )
    {
        this.wrap = wrap;
    }

    public String getWrap()
    {
        return wrap;
    }

    private List<Permutation> permutations = new LinkedList<Permutation>();

    public void setName( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
    
    public void addPermutation( Permutation permutation )
    {
        this.permutations.add( permutation );
    }

    public List<Permutation> getPermutations()
    {
        // Returns the live list, so changes made by a caller show up in the template.
        return permutations;
    }
}
