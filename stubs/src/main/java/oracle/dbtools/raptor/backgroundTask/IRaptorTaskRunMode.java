// Stand-in for SQL Developer's background-task run modes: names how a task would be shown.
package oracle.dbtools.raptor.backgroundTask;

public enum IRaptorTaskRunMode { MODAL, IDE_STATUSBAR }
