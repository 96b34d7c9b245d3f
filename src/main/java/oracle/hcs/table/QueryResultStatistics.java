/*
 * Holds a row count and the start and end times of a query run, and formats the gap between the
 * two times as text.
 */
package oracle.hcs.table;

import java.util.Date;

public class QueryResultStatistics {

    private int rowCount;
    private Date startDate;
    private Date endDate;
    
    public QueryResultStatistics() {
        super();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }
    
    public String getElapsedTime() {
        
        // Both dates must be set first; a null date throws NullPointerException here.
        long elapsedTimeInMilliSeconds = endDate.getTime() - startDate.getTime();
        
        long hours = 60 * 60 * 1000;
        long mins = 60 * 1000;
        long secs = 1000;
                                                    
        // Splits the milliseconds by successive division, e.g. 3,725,042 ms gives 1 hour, 2
        // minutes, 5 seconds and 42 ms.
        long hoursElapsed = elapsedTimeInMilliSeconds / hours; 
        long minsElapsed = (elapsedTimeInMilliSeconds - hoursElapsed*hours) / mins;
        long secsElapsed = (elapsedTimeInMilliSeconds - hoursElapsed*hours - minsElapsed * mins) / secs;
        long millisecsElapsed = elapsedTimeInMilliSeconds % 1000;
        
        String durationTime = String.format("%d", secsElapsed);
        
        // The three tests pick a form by the largest nonzero unit: the example above gives
        // "1:2:5.42", 65,007 ms gives "1:5.7", and 5,042 ms gives "5.42"; parts are not
        // zero-padded.
        if (hoursElapsed > 0) {
            durationTime = String.format("%d:%d:%d.%d", hoursElapsed, minsElapsed, secsElapsed, millisecsElapsed);
        }

        if (hoursElapsed == 0 && minsElapsed > 0) {
            durationTime = String.format("%d:%d.%d", minsElapsed, secsElapsed, millisecsElapsed);
        }

        if (hoursElapsed == 0 && minsElapsed == 0) {
            durationTime = String.format("%d.%d", secsElapsed, millisecsElapsed);
        }
        return durationTime;
    }
}
