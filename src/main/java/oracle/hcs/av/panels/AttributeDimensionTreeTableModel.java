/*
 * Builds a two-column tree (name, description) of attribute dimensions. A root node that is marked
 * as root holds one node per schema, with that schema's dimensions beneath it. populate clears the
 * root, filters the dimension list, and groups the dimensions by owning schema in the order they
 * are met, putting the model's own schema first. It then adds the nodes and fires a structure
 * change for the whole tree, so views reload. setDimensions only replaces the list; the tree
 * changes on the next populate call.
 */
package oracle.hcs.av.panels;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.hcs.HCSArb;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.treetable.AbstractTreeTableModel;
import oracle.javatools.ui.treetable.TreeTableModel;

/**
 * Tree table of the attribute dimensions that can be added to an analytic view, grouped by schema
 * (the analytic view's schema first). Rows can be filtered on the name or the description column.
 */
public class AttributeDimensionTreeTableModel extends AbstractTreeTableModel {

    public static final int NAME_COLUMN = 0;
    public static final int DESCRIPTION_COLUMN = 1;

    /**
     * The column headers also serve as filter categories: populate compares its category argument
     * with these strings.
     */
    private static final String[] columns = { HCSArb.getString("ATTRIBUTE_DIMENSION_NODE_NAME_LABEL"),
                                              HCSArb.getString("ATTRIBUTE_DIMENSION_NODE_DESCRIPTION_LABEL") };
    /**
     * TreeTableModel.class marks column 0 as the tree column; the description column is plain
     * text.
     */
    protected static final Class[] cTypes = { TreeTableModel.class, String.class };

    private final DBObjectProvider prov;
    private final HCSSchema schema;
    private List<AttributeDimension> dimensions;

    public AttributeDimensionTreeTableModel(DBObjectProvider prov, List<AttributeDimension> dimensions,
                                            HCSSchema schema) {
        // The root is passed to the superclass constructor, which runs before any field is set, so
        // it is built by a static method from the provider alone.
        super(createRoot(prov));
        this.prov = prov;
        this.schema = schema;
        this.dimensions = dimensions;
        populate();
    }

    private static AttributeDimensionNode createRoot(DBObjectProvider prov) {
        AttributeDimensionNode root = new AttributeDimensionNode(prov, null, "");
        root.setIsRoot(true);
        return root;
    }

    private AttributeDimensionNode getRootNode() {
        return (AttributeDimensionNode) getRoot();
    }

    public void setDimensions(List<AttributeDimension> dimensions) {
        this.dimensions = dimensions;
    }

    /** Removes all rows. */
    public void clear() {
        getRootNode().clearChildren();
        updateTree();
    }

    /** Fills the tree with all the dimensions. */
    public void populate() {
        populate(null, null);
    }

    /**
     * Fills the tree with the dimensions whose value in the given column (a column name) contains the
     * pattern, ignoring case; no category or pattern means no filter.
     */
    public void populate(String category, String pattern) {
        AttributeDimensionNode root = getRootNode();
        root.clearChildren();
        int column = NAME_COLUMN;
        // Any category other than the description header, including null or an unknown string,
        // filters on the name.
        if (category != null && category.equals(columns[DESCRIPTION_COLUMN])) {
            column = DESCRIPTION_COLUMN;
        }
        // The pattern is trimmed and upper-cased once, and matches upper-cases each value, so case
        // is ignored: " sal" matches "SALES". A null or blank pattern lists every dimension.
        String filter = pattern == null ? "" : pattern.trim().toUpperCase();

        Map<String, List<AttributeDimension>> bySchema = new LinkedHashMap<String, List<AttributeDimension>>();
        if (schema != null) {
            // Putting the model's schema in first gives its group the first place in the
            // LinkedHashMap iteration, even when its dimensions appear later in the list.
            bySchema.put(schema.getName(), new ArrayList<AttributeDimension>());
        }
        if (dimensions != null) {
            for (AttributeDimension dim : dimensions) {
                if (!filter.isEmpty() && !matches(dim, column, filter)) {
                    continue;
                }
                // A dimension without a schema is grouped under the model's schema, or under an
                // empty schema name when the model has none.
                String owner = dim.getSchema() != null ? dim.getSchema().getName() : (schema != null ? schema.getName() : "");
                bySchema.computeIfAbsent(owner, k -> new ArrayList<AttributeDimension>()).add(dim);
            }
        }
        for (Map.Entry<String, List<AttributeDimension>> entry : bySchema.entrySet()) {
            // Skips schemas left with no dimensions, such as the placeholder for the model's
            // schema when none of its dimensions passed the filter.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            AttributeDimensionNode schemaNode = root.addHierarchyDimensionNode(entry.getKey());
            for (AttributeDimension dim : entry.getValue()) {
                schemaNode.addHierarchyDimensionNode(dim);
            }
        }
        updateTree();
    }

    private boolean matches(AttributeDimension dim, int column, String filter) {
        String value;
        if (column == DESCRIPTION_COLUMN) {
            value = dim.getDescription();
        } else {
            // The name filter tests the provider's external name when a provider is set, and the
            // raw name otherwise. A null value never matches.
            value = prov != null ? prov.getExternalName(dim.getName()) : dim.getName();
        }
        return value != null && value.toUpperCase().contains(filter);
    }

    private void updateTree() {
        Object root = getRoot();
        // Reports the whole tree, from the root, as changed, because populate and clear rebuild
        // the nodes instead of editing them one by one.
        fireTreeStructureChanged(root, new Object[] { root }, null, null);
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    public Object getChild(Object parent, int index) {
        // Children are read from the node on every call, so indexes refer to the node's current
        // children array.
        return getChildren(parent)[index];
    }

    protected Object[] getChildren(Object node) {
        return ((AttributeDimensionNode) node).getChildren();
    }

    public int getChildCount(Object node) {
        return getChildren(node).length;
    }

    public Object getValueAt(Object node, int column) {
        AttributeDimensionNode dimNode = (AttributeDimensionNode) node;
        switch (column) {
        case NAME_COLUMN:
            // The name column returns the node itself, which the tree column renders.
            return dimNode;
        case DESCRIPTION_COLUMN:
            return dimNode.getDescription();
        default:
            return null;
        }
    }
}
