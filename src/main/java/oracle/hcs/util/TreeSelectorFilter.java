package oracle.hcs.util;

import java.util.List;

/**
 * The TreeSelectorFilter interface.
 */
public interface TreeSelectorFilter
{
    /**
     * TreeSelectorDialog's search field listener calls filterChanged method
     * when searchButton/enter is pressed on search field.
     * @param searchValue the search text entered by the user.
     * @param selectedFilterCategory selected filterCategory by user.
     */
    public void filterChanged(String searchValue, String selectedFilterCategory);

    /**
     * filter name
     * @return filter name
     */
    public String getName();

    /**
     * returns list of filter catagories
     * @return list of filter catagories
     */
    public List<String> getCategoriesFilter();
}
