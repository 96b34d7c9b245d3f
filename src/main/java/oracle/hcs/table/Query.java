/*
 * A named query with its text and one View. setView and addView both replace the stored view, so
 * at most one is kept.
 */
package oracle.hcs.table;

public class Query {

    private String name;
    private String text;
    private View view;

    public Query() {
        super();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Replaces any earlier view, the same as setView.
     */
    public void addView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

}
