/*
 * Holds a named format with lists of viewer and tooltip formats; callers may add any number of
 * each, but the getters only ever return the first one added.
 */
package oracle.hcs.table;

import java.util.ArrayList;
import java.util.List;

public class Format {

    private String name;
    private List<ViewerFormat> viewerFormats;
    private List<TooltipFormat> tooltipFormats;

    public ViewerFormat getViewerFormat() {
        // Throws IndexOutOfBoundsException when no viewer format has been added yet; the same
        // holds for tooltip formats below.
        return viewerFormats.get(0);
    }

    public void addViewerFormat(ViewerFormat viewerFormat) {
        viewerFormats.add(viewerFormat);
    }

    public TooltipFormat getTooltipFormat() {
        return tooltipFormats.get(0);
    }

    public void addTooltipFormat(TooltipFormat tooltipFormat) {
        tooltipFormats.add(tooltipFormat);
    }

    public Format() {
        super();
        viewerFormats = new ArrayList<ViewerFormat>();
        tooltipFormats = new ArrayList<TooltipFormat>();
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
