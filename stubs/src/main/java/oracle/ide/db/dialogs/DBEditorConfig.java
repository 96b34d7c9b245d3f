// Stand-in for SQL Developer's object-editor configuration: holds provider, original and updated object, type, schema, options and the result.
package oracle.ide.db.dialogs;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;

public class DBEditorConfig {
    public enum Result { SUCCESS, FAILED, ERROR, CANCELLED }

    private final DBObjectProvider provider;
    private SystemObject original;
    private SystemObject updated;
    private String objectType;
    private Schema schema;
    private boolean edit;
    private boolean replaceAllowed;
    private boolean replaceAlwaysAllowed;
    private boolean commitToProvider = true;
    private DBEditorFactory.EditorType editorType = DBEditorFactory.EditorType.EDIT;
    private Result result;
    private DBException exception;

    public DBEditorConfig(DBObjectProvider provider, SystemObject original, SystemObject updated, boolean edit) {
        this.provider = provider;
        this.original = original;
        this.updated = updated;
        this.edit = edit;
        SystemObject o = updated != null ? updated : original;
        if (o != null) {
            objectType = o.getType();
            if (o instanceof SchemaObject) {
                schema = ((SchemaObject) o).getSchema();
            }
        }
    }

    public static DBEditorConfig newCreateConfig(DBObjectProvider provider, SystemObject newObject) {
        DBEditorConfig c = new DBEditorConfig(provider, null, newObject, false);
        c.editorType = DBEditorFactory.EditorType.CREATE;
        return c;
    }

    /** The updated object starts as a temporary copy of the original (same IDs, so the diff matches children). */
    public static DBEditorConfig newEditConfig(DBObjectProvider provider, SystemObject original) {
        SystemObject copy = original == null ? null : (SystemObject) oracle.javatools.db.DBUtil.makeTemporaryCopy(original);
        return new DBEditorConfig(provider, original, copy, true);
    }

    public DBObjectProvider getProvider() { return provider; }
    public SystemObject getOriginalObject() { return original; }
    public void setOriginalObject(SystemObject o) { original = o; }
    public SystemObject getUpdatedObject() { return updated; }
    public void setUpdatedObject(SystemObject o) { updated = o; }
    public String getObjectType() { return objectType; }
    public void setObjectType(String type) { objectType = type; }

    public Schema getSchema() {
        if (updated instanceof SchemaObject && ((SchemaObject) updated).getSchema() != null) {
            return ((SchemaObject) updated).getSchema();
        }
        return schema;
    }

    public void setSchema(Schema s) { schema = s; }
    public boolean isEdit() { return edit; }
    public boolean isReplaceAllowed() { return replaceAllowed || replaceAlwaysAllowed; }
    public void setReplaceAllowed(boolean b) { replaceAllowed = b; }
    public void setReplaceAlwaysAllowed(boolean b) { replaceAlwaysAllowed = b; }
    public boolean isCommitToProvider() { return commitToProvider; }
    public void setCommitToProvider(boolean b) { commitToProvider = b; }
    public DBEditorFactory.EditorType getEditorType() { return editorType; }
    public Result getResult() { return result; }
    public void setResult(Result r) { result = r; }
    public DBException getException() { return exception; }
    public void setException(DBException e) { exception = e; }
}
