/*
 * Supplies fixed sample parameter values by name. Scalar names are looked up case-insensitively in
 * a flat name/value array. A few further names return a list of level names, a list of measures,
 * an analytic view, index strings or an integer, and any other name gives null.
 */
package oracle.hcs.templates.stringexpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;

class MyParamValue implements ParamValue {
    /**
     * Entries alternate name then value, so the array length must stay even or getValue would read
     * past its end.
     */
    private String[] params = {
        "MEASURE", "UNITS", 
        "MEASURE_NAME", "UNITS", 
        "MEASURE_SHORT_DESCRIPTION", "Units", 
        "DIMENSION_DESCRIPTION", "Time", 
        "HIERARCHY_LEVEL", "CALENDAR_YEAR", 
        "HIERARCHY_LEVEL_DESCRIPTION", "Calendar Year", 
        "RATIO_OF_DESCRIPTION", "Top", 
        "PRECEDING", "2",
        "FOLLOWING", "3",
        "WITHIN_NAME", "LVL",
        "ISFLAT", "TRUE",
    };

    public String[] getParams() {
        return params;
    }

    public Object getValue(String name) {
        // The first matching name wins, and the array is checked before any of the named objects
        // below.
        for ( int i=0; i < params.length; i+=2 ) {
            if ( name.equalsIgnoreCase(params[i]) ) {
                return params[i+1];
            }
        }
        List levels = new ArrayList();
        levels.addAll(Arrays.asList("state", "city"));
        if ( name.equalsIgnoreCase("LEVELS")) {
            return levels;
        }
        
        // The measures and the view are built on every call that gets this far, even for the later
        // index names.
        List measures = new ArrayList();
        AVMeasure m1 = new AVMeasure("SALES", "Sales");
        m1.setSelected(true);
        measures.add(m1);
        measures.add(new AVMeasure("COST", "COST"));
        AVMeasure m3 = new AVMeasure("FLAG", "FLAG");
        m3.setSelected(true);
        m3.setNumeric(false);
        measures.add(m3);

        HCSSchema schema = new HCSSchema("GLOBAL");
        AnalyticView u1AV = new AnalyticView(schema, "UNITS_FACT", "Units Fact", "GLOBAL", "UNITS_VIEW");
        AttributeDimension chan = new AttributeDimension(schema, "CHANNEL", "Channel");
        u1AV.setDimensions(new AVDimensionality[]{new AVDimensionality(chan)});
        if ( name.equalsIgnoreCase("MEASURES")) {
            return measures;
        }
        if ( name.equalsIgnoreCase("CUBE")) {
            return u1AV;
        }
        if ( name.equalsIgnoreCase("DIMINDEX")) {
            return "1";
        }
        if ( name.equalsIgnoreCase("HIERINDEX")) {
            return "0";
        }
        if ( name.equalsIgnoreCase("MAXDIMS")) {
            // MAXDIMS returns an Integer, while DIMINDEX and HIERINDEX return strings.
            return 2;
        }
        return null;
    }
}
