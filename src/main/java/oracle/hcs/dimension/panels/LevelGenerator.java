/*
 * Builds a level hierarchy for an attribute dimension from the data in its first source. generate
 * counts the distinct values of each attribute column that is not a date or CLOB column, or a
 * numeric column ending in TIMESPAN. Each count within 5% of one already seen is merged into it.
 * The code then keeps taking the group with the smallest count to form the next level, made of a
 * key column and a member-name column. These levels replace the dimension's existing ones, ordered
 * from fewest distinct values to most. Finally each level gets the next coarser level's key as a
 * determined key, and in a time dimension also its own start date, end date and timespan
 * attributes.
 */
package oracle.hcs.dimension.panels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.db.model.DescriptionGenerator;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class LevelGenerator {
    private DBObjectProvider prov;
    private AttributeDimension dim;

    public LevelGenerator(DBObjectProvider prov, AttributeDimension dim) {
        this.prov = prov;
        this.dim = dim;
    }

    private AttributeDimension getUpdatedObject() {
        return this.dim;
    }

    public void generate() {
        // The provider must be an OracleDatabaseImpl; its connection runs the count queries.
        DBUtil dbUtil = DBUtil.getInstance(((OracleDatabaseImpl)prov).getConnection());
        Map<Column, Integer> distinctMap = new HashMap<Column, Integer>();
        Map<Column, DimensionAttribute> attrMap = new HashMap<Column, DimensionAttribute>();
        DatabaseSource[] sources = getUpdatedObject().getSources();
        DatabaseSource source = null;
        // Only the first source is consulted; every attribute's map expression is resolved against
        // it.
        if(sources.length > 0) {
            source = sources[0];
        }
        for (DimensionAttribute da : getUpdatedObject().getAttributes()) {
            String ex = da.getMapExpression();
            Column col = source.findColumn(ex);
            if (col.isDate() || col.isClob()) {
                // date and clob columns can never be a level
            } else if (col.getName().endsWith("TIMESPAN") && col.isNumeric()) {
                //timespan attribute cannot be a level
            } else if (col.getName().endsWith("END_DATE") && col.isDate()) {
                //end dates cannot be levels
            } else if (col.getName().endsWith("START_DATE") && col.isDate()) {
                //start dates cannot be levels
            } else {
                // The expression is quoted as a case-sensitive identifier. For example, expression
                // REGION on source SALES runs select count(distinct "REGION") from "SALES".
                String countQuery = String.format("select count(distinct \"%s\") from \"%s\"", ex, source.getName());
                String ids = dbUtil.executeOracleReturnOneCol(countQuery, null);

                // When the query returns nothing, the attribute is left out of both maps, so it
                // can be neither a level key nor a member name.
                if (ids != null) {
                    int uniqueValues = Integer.valueOf(ids);
                    // a count within 5% of an already collected one is treated as the same cardinality
                    boolean notfound = true;
                    // Compares the new count with earlier ones and adopts the first that lies
                    // within 5%. An earlier 100 against a new 103 gives a ratio of 97.09, off by
                    // 2.91, so 103 is stored as 100. Against 106 the ratio is 94.34, off by 5.66,
                    // so 106 stays. When several earlier counts are close, HashMap order decides
                    // which one wins. A new count of zero never merges, because the ratio is
                    // infinite or NaN.
                    for (Iterator<Column> it = distinctMap.keySet().iterator(); it.hasNext() && notfound;) {
                        Column tmp = it.next();
                        int value = distinctMap.get(tmp);
                        float ratio = ((float)value/uniqueValues) * 100;
                        float val= (float) Math.abs(ratio - 100.0f);
                        if (val < 5) {
                            uniqueValues = value;
                            notfound = false;
                        }
                    }
                    distinctMap.put(col, uniqueValues);
                    attrMap.put(col, da);
                }
            }
        }
        List<Column[]> topTwoLevels = new ArrayList<Column[]>();
        // Each pass removes one whole group, so the loop ends once every column has been placed;
        // levels come out in ascending order of distinct count.
        while (distinctMap.size() > 0) {
            List<Column> colLs = new ArrayList<Column>();
            int prev = Integer.MAX_VALUE;

            // Finds the smallest count and collects every column that shares it; the list starts
            // over whenever a smaller count turns up.
            for (Column c : distinctMap.keySet()) {
                int i = distinctMap.get(c);
                if (i < prev) {
                    prev = i;
                    colLs = new ArrayList<Column>();
                }
                if (i == prev) {
                    colLs.add(c);
                }
            }
            if (colLs.size() > 0) {
                Column numval = null;
                Column c = null;
                // The key column is the first numeric column in the group, in map order, or else
                // the group's first column.
                for (Column col : colLs) {
                    if (col.isNumeric()) {
                        numval = col;
                        break;
                    }
                }
                if (numval == null) {
                    numval = colLs.get(0);
                }
                // Sorting requires Column to be comparable. The first column in sorted order that
                // is not the key becomes the member-name column; a one-column group uses the key
                // for both.
                Collections.sort(colLs);

                for (Column col : colLs) {
                    if (!col.equals(numval)) {
                        c = col;
                        break;
                    }
                }
                Column[] arr = new Column[2];
                arr[0] = numval;
                if (c!= null) {
                    arr[1] = c;
                } else {
                    arr[1] = arr[0];
                }
                topTwoLevels.add(arr);
                
                // ok - so we found which column is going to be the key column for 
                // the level. should we drop all of these columns from consideration?
                // this will some times generate levels that have a high likeness, just 
                // because we picked one of the columns.. but if the content is the same
                // likely to the hierarchy or the content is similar.. might as well 
                // remove them from consideration
                for (Column col : colLs) {
                    distinctMap.remove(col);
                }
            }
        }

        // Existing levels are dropped, so each call replaces the hierarchy rather than adding to
        // it.
        getUpdatedObject().removeAllLevels();
        for (Column[] attr : topTwoLevels) {
            DimensionAttribute att1 = attrMap.get(attr[0]);
            String levelName = att1.getName();

            // A trailing _ID is cut from the level name, so REGION_ID gives level REGION while the
            // level key stays REGION_ID.
            if(levelName.endsWith("_ID")){
                levelName = levelName.substring(0,levelName.length()-3);
            }

            DimensionAttribute att2 =  attrMap.get(attr[1]);
            String levelMemberName = att2.getName();
            // A numeric member name is wrapped for display, e.g. to_char(REGION_ID).
            if (attr[1].isNumeric()) {
                levelMemberName = String.format("to_char(%s)",att2.getName());
            }
            DimensionLevel lev = new DimensionLevel(getUpdatedObject(), levelName);
            lev.setLevelKey(att1.getName());
            String desc = DescriptionGenerator.generate(levelName);
            lev.setCaption(desc);
            lev.setDescription(desc);
            if (levelMemberName != null) {
                lev.setLevelMemberName(levelMemberName);
                lev.setLevelMemberCaption(levelMemberName);
                lev.setLevelMemberDescription(levelMemberName);
            }
            getUpdatedObject().addLevel(lev);
        }
        // we could have the date columns further down the hierarchy..
        // this is a bit tricky. usually end date etc has the format TIME_LEVEL-1_END_DATE 
        // on the level we have determines that attribute.. .we also need to weed out columns 
        // that determine attributes, etc.
        DimensionLevel[] levelArr = getUpdatedObject().getLevels();
        List<DimensionLevel> levels = new ArrayList<DimensionLevel>();
        for (DimensionLevel l : levelArr) {
            levels.add(l);
        }
        // Reversed so iteration runs from the level with the most distinct values to the one with
        // the fewest.
        Collections.reverse(levels);
        DimensionLevel prevLvl = null;
        for (DimensionLevel lvl : levels) {
            String colname = lvl.getLevelKey();
            List<String> allgood = new ArrayList<String>();
            
            // For a level named MONTH this collects date attributes named MONTH_END_DATE and
            // MONTH_START_DATE, and numeric ones named MONTH_TIMESPAN or MONTH_TIME_SPAN; the list
            // is set even when empty.
            if (getUpdatedObject().isTime()) {
                for (DimensionAttribute da : getUpdatedObject().getAttributes()) {
                    String columnName = da.getName();
                    String ex = da.getMapExpression();
                    Column col = source.findColumn(ex);
                    String endDateName = String.format("%s_END_DATE", lvl.getName());
                    if (col.isDate() && columnName.equals(endDateName)) {
                        allgood.add(da.getName());
                    }
                    String startDateName = String.format("%s_START_DATE", lvl.getName());
                    if (col.isDate() && columnName.equals(startDateName)) {
                        allgood.add(da.getName());
                    }
                    String timespanName = String.format("%s_TIMESPAN", lvl.getName());
                    String timeSpanName = String.format("%s_TIME_SPAN", lvl.getName());
                    if (col.isNumeric() 
                    && (columnName.equals(timespanName) || da.getName().equals(timeSpanName))) {
                        allgood.add(da.getName());
                    }
                }
                String[] names = new String[allgood.size()];
                lvl.setLevelDeterminesKeys(allgood.toArray(names));
            }
            // prevLvl is the next finer level. The current level's key goes first in its
            // determined keys, ahead of the time attributes set on its own pass; the coarsest
            // level has no key added.
            if (prevLvl!=null) {
                List<String> allnames = new ArrayList<String>();
                String[] keys = prevLvl.getLevelDeterminesKeys();
                if (keys != null) {
                    allnames = new ArrayList<String>(Arrays.asList(keys));
                }
                allnames.add(0, colname);
                String[] names = new String[allnames.size()];
                prevLvl.setLevelDeterminesKeys(allnames.toArray(names));
            }
            prevLvl = lvl;
        }
    }
}
