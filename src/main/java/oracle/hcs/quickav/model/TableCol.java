/*
 * Holds facts about one table column as plain bean properties whose setters store values without
 * checks: name, field type, data type, cardinality, ratio, total rows, a matching dimension and an
 * include flag. Until a setter runs, each field keeps its Java default: null for the objects, 0
 * for the ints and false for the flag.
 */
package oracle.hcs.quickav.model;

import java.math.BigDecimal;

public class TableCol {
    
    private String fieldName; 
    private int cardinality; 
    private BigDecimal ratio;
    private String fieldType;
    private String matchingDimension;
    private int totalRows;
    private String dataType;
    /**
     * Read and written through setIncludeColumn and isIncludeColumn, whose names differ from the
     * field name.
     */
    private boolean includeCol;


    /**
     * A no-arg constructor, so an instance is created empty and then filled through the setters.
     */
    public TableCol() {}
    
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getCardinality() {
        return cardinality;
    }

    public void setCardinality(int cardinality) {
        this.cardinality = cardinality;
    }
    
    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
    
    public BigDecimal getRatio() {
        return ratio;
    }

    public void setRatio(BigDecimal ratio) {
        this.ratio = ratio;
    }
    
    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
    
    public void setIncludeColumn(boolean includeCol){
        this.includeCol = includeCol;
    
    }
    public boolean isIncludeColumn(){
        return this.includeCol;
    
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setMatchingDimension(String matchingDimension) {
        this.matchingDimension = matchingDimension;
    }

    public String getMatchingDimension() {
        return matchingDimension;
    }
}
