package oracle.hcs.quickav.model;

/**
 * One task of the Quick AV checklist. Child tasks carry the id of their parent task as task type.
 */
public class QuickAVChecklistTask {
    /**
     * Type and id are fixed; only the text and the completed flag change.
     */
    private final int taskType;
    private final int taskId;
    private String task;
    private boolean completed;

    public QuickAVChecklistTask(int taskType, int taskId, String task) {
        this.taskType = taskType;
        this.taskId = taskId;
        this.task = task;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
