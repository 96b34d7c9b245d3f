/*
 * Provides a Swing editor panel for one attribute of an attribute dimension, showing its name and
 * a Role combo box whose localized labels map to the internal role strings USER, LONG_DESCRIPTION,
 * SHORT_DESCRIPTION, END_DATE and TIME_SPAN. The constructor builds the layout and registers the
 * panel for remove-child events. initialisePanel then stores the provider, lets the base class
 * initialise, and fills the fields from the child object. Role changes are written to the
 * attribute as soon as the combo selection changes. commitPanel adds the attribute to its
 * dimension only when no attribute of that name exists there yet.
 */
package oracle.hcs.dimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.ChildNameObjectEditorContext;
import oracle.hcs.db.panels.ChildObjectEditorPanel2;
import oracle.hcs.dimension.DimensionRemoveChildDispatcher;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.DBObjectComparator;

/**
 * Dimension Attribute editor panel
 */

@SuppressWarnings("rawtypes")
public class DimensionAttributeObjectEditorPanel<T extends DimensionAttribute, P extends AttributeDimension> 
	extends ChildObjectEditorPanel2<T,P>
{
    private JLabel lblName;
    private JLabel roleLabel;
    /**
     * Holds localized label strings from HCSArb; every mapping back to a role compares these
     * labels case-insensitively.
     */
    private JComboBox roleComboBox;
	private DefaultComboBoxModel roleComboBoxModel;
	/**
	 * Set only while loadRoleComboBox rebuilds the model, so selection events fired by the rebuild
	 * do not make the listener write a role to the attribute.
	 */
	private boolean isInitializing;
 
    private DBObjectProvider prov;
    

    /**
     * Ordered by DBObjectComparator, so contains and remove match entries through that comparator
     * rather than through equals.
     */
    private TreeSet<DimensionAttribute> invalidAttributes = new TreeSet<DimensionAttribute>(new DBObjectComparator());

    /**
     * Construct.
     */
    public DimensionAttributeObjectEditorPanel()
    {
        super(DimensionAttributeObjectEditorPanel.class.getName(), 
            "DIMENSION ATTRIBUTE");
        // Runs after super() because layout uses getComponentFactory and getNameField from the
        // base class.
        layoutComponents();
        
        // Registers with the dispatcher singleton so that processRemoveChildEvent is called when
        // children are removed.
        DimensionRemoveChildDispatcher.getInstance().registerObserver(this);
    }

    /**
     * Initialize the components with the contents of the Attribute data member
     */
    private void initFromAttributeData(DimensionAttribute attribute)
    {      
    	// With no child object the name field is cleared and disabled and the role box is left
    	// untouched. Otherwise the dimension and role come from the parameter while the name comes
    	// from getChildObject(), so callers pass the child object, as initialisePanel does.
    	if (getChildObject() == null) 
    	{
            getNameField().setText("");
            lblName.setEnabled(false);
            getNameField().setEnabled(false);
    	} 
        else 
        {
        	AttributeDimension dimension           = attribute.getDimension();

            String attrName = ((DimensionAttribute) getChildObject()).getName();
            if (!invalidAttributes.contains(getChildObject())) {
            }
            
            ChildNameObjectEditorContext instance = ChildNameObjectEditorContext.getInstance();
            // The name is set while the shared context's editing state is 1, and the state goes
            // back to 0 right after; these three calls must stay in this order.
            instance.setEditingState(1);
            getNameField().setText(attrName);
            getNameField().setEnabled(true);
            instance.setEditingState(0);

            isInitializing = true;
            loadRoleComboBox(dimension);
            isInitializing = false;
            // A null or empty role maps to the User label, e.g. null becomes "USER" and then the
            // DIMENSION_ATTRIBUTE_ROLE_USER string.
            String roleInternalValue = attribute.getRole();
            String roleComboBoxString = getRoleComboBoxSelection(roleInternalValue);

            // Disable this field if the attribute is persisted (or special)
            boolean persistedOrSpecial = attribute.getPersistedOrSpecial();
            // A persisted or special attribute keeps its role shown but locked.
            if (persistedOrSpecial)
            	enableRoleComboBox(false);
            else
            	enableRoleComboBox(true);

            // Selected after isInitializing is cleared, so the listener runs for this selection
            // and writes the mapped role back to the attribute.
            roleComboBox.setSelectedItem(roleComboBoxString);

            ((DimensionAttribute) getChildObject()).getDataType();
       }
        validate();
        repaint();
    }
    
    /**
     * Load the Role combo box with values consistent with the dimension type.
     */
    private void loadRoleComboBox(AttributeDimension dimension)
    {
    	// The model is emptied first so that repeated initialisation does not duplicate entries;
    	// the three general roles always come first.
    	roleComboBoxModel.removeAllElements();
    	roleComboBoxModel.addElement(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_USER"));
    	roleComboBoxModel.addElement(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG"));
    	roleComboBoxModel.addElement(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT"));
    	// The null check guards equalsIgnoreCase. A type of "time" in any case adds the End Date
    	// and Time Span roles, making five entries instead of three.
    	if (dimension.getDimensionType() != null && dimension.getDimensionType().equalsIgnoreCase("TIME"))
    	{
        	roleComboBoxModel.addElement(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_END_DATE"));
        	roleComboBoxModel.addElement(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN"));    		
    	}
    }
    
    /**
     * Get the appropriate combo box value in the Role
     * combo box that matches the string "roleValue" (which can be null)
     */
    private String getRoleComboBoxSelection(String roleValue)
    {
    	String returnValue = null;
    	// Any role not matched below, including the defaulted null or empty case, yields the User
    	// label.
    	if (roleValue == null || roleValue.length() == 0)
    		roleValue = "USER";
    	if (roleValue.equalsIgnoreCase("LONG_DESCRIPTION"))
    		returnValue = HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG");
    	else if (roleValue.equalsIgnoreCase("SHORT_DESCRIPTION"))
    		returnValue = HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT");
    	else if (roleValue.equalsIgnoreCase("END_DATE"))
    		returnValue = HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_END_DATE");
    	else if (roleValue.equalsIgnoreCase("TIME_SPAN"))
    		returnValue = HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN");
    	else
    		returnValue = HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_USER");
    	return returnValue;
    }
    
    /**
     * Get the appropriate role String from the combo box
     * selection to put in the Dimension.
     */
    private String getRoleComboBoxInternalSelection()
    {
    	String returnValue = null;
    	String selection = (String) roleComboBox.getSelectedItem();
    	// Inverse of getRoleComboBoxSelection, with any other label falling back to "USER". The
    	// listener in layoutComponents repeats this mapping, so a new role must be added there,
    	// here, in getRoleComboBoxSelection and in loadRoleComboBox.
    	if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG")))
    		returnValue = "LONG_DESCRIPTION";
    	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT")))
    		returnValue = "SHORT_DESCRIPTION";
    	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_END_DATE")))
    		returnValue = "END_DATE";
    	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN")))
    		returnValue = "TIME_SPAN";
    	else
    		returnValue = "USER";
    	
    	return returnValue;
    }

    private void enableRoleComboBox(boolean enable)
    {
    	// The label and box are always toggled together.
    	roleLabel.setEnabled(enable);
    	roleComboBox.setEnabled(enable);
    }
    
    private void initImpl(DBObjectProvider provider)
    {
        prov = provider;
    }

    protected void initialisePanel()
    {
        // The provider is stored before the base class initialises, and the fields are filled only
        // after it has set up the child object.
        initImpl(getProvider());

        super.initialisePanel();
        initFromAttribute((DimensionAttribute) this.getChildObject());
    }



    
    /**
     * Performs no checks, so traversal is never blocked here.
     */
    protected void validateObject() throws TraversalException
    {

    }

    /**
     * Always remove this Attribute from the set of invalid attributes.
     */
    public void commit(DimensionAttribute inAttribute) throws TraversalException
    {
        // Removes the attribute from the invalid set, if present, through the set's comparator.
        if (invalidAttributes.contains(inAttribute))
            invalidAttributes.remove(inAttribute);
    }
    
    
    public void initFromAttribute(DimensionAttribute attribute)
    {
    	initFromAttributeData(attribute);
    	
    }

    protected void commitPanel() throws TraversalException
    {
        // The base class commits first. The attribute is then dropped from the invalid set, then
        // added to its dimension if needed.
        super.commitPanel();
        
        DimensionAttribute attribute = (DimensionAttribute) getChildObject();

        commit(attribute);
        

        AttributeDimension dim = attribute.getDimension();
        // The lookup is by name: a new attribute "COLOR" in a dimension without one is added,
        // while any attribute already named "COLOR", even a different object, prevents the add.
        DimensionAttribute existingAttribute = (DimensionAttribute) dim.findAttribute(((DimensionAttribute) 
                getChildObject()).getName());
        
        if(existingAttribute == null)
        	dim.addAttribute((DimensionAttribute) getChildObject());        
    }



    /**
     * Lays out the children components.
     */
    private void layoutComponents()
    {
        ComponentFactory componentRegistry = this.getComponentFactory();
        // Scopes the components registered below under the "attributes" path.
        componentRegistry.setBasePath(new String[]
        { "attributes" });

        JPanel contentsPanel = new JPanel();
        contentsPanel.setLayout(new GridBagLayout());
        
        JPanel descriptionsPanel = new JPanel();
        descriptionsPanel.setLayout(new GridBagLayout());

        JSplitPane splitPane = new JSplitPane();
        JLabel visibilityLabel = new JLabel(HCSArb.getString("DIMENSION_ATTRIBUTE_APPLY_TO_LABEL"));
        visibilityLabel.setName("visibilityLabel");


        lblName = new JLabel();
        lblName.setName("lblName");
        // Binds the label to the base class name field under the "name" key.
        componentRegistry.registerComponent(lblName, getNameField(), UIBundle.get("COLUMN_INFO_LABEL_NAME"),
            "name", "name");

        roleLabel = new JLabel(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_LABEL"));
        roleLabel.setName("roleLabel");
        roleComboBoxModel = new DefaultComboBoxModel();
        roleComboBox = new JComboBox(roleComboBoxModel);
        roleComboBox.setName("roleComboBox");

        getNameField().setColumns(30);

        roleComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
        
        		// Skips the write while the model is being rebuilt. Otherwise any unmatched label
        		// defaults to "USER".
        		if (!isInitializing)
        		{
	            	DimensionAttribute attribute = (DimensionAttribute) getChildObject();
	            	String selection = (String) roleComboBox.getSelectedItem();
	            	String internalValue = "USER";
	            	if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_LONG")))
	            		internalValue = "LONG_DESCRIPTION";
	            	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_MEMBER_SHORT")))
	            		internalValue = "SHORT_DESCRIPTION";
	            	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_END_DATE")))
	            		internalValue = "END_DATE";
	            	else if (selection.equalsIgnoreCase(HCSArb.getString("DIMENSION_ATTRIBUTE_ROLE_TIME_SPAN")))
	            		internalValue = "TIME_SPAN";
	            	// The role is written to the attribute at once rather than at commit time.
	            	attribute.setRole(internalValue);
        		}
            }

        });

        this.setLayout(new GridBagLayout());

        contentsPanel.setBorder(BorderFactory.createTitledBorder("" + HCSArb.getString("DIMENSION_ATTRIBUTE_PROPERTIES_BORDER_LABEL")));
        // Row 0 holds the role label in column 0 and the combo box spanning columns 1–2; the
        // combo's weightx of 1 lets it take the extra width.
        contentsPanel.add(roleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 
                0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        contentsPanel.add(roleComboBox, new GridBagConstraints(1, 0, 2, 1, 1, 
                0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 0, 0, 5), 0, 0));

        int y=0;
        y++; // this moves us to the second row

        // Empty filler panel in the last row.
        JPanel empty = new JPanel();
        // The filler's weighty of 1 absorbs vertical space, keeping row 0 at the top of the
        // properties panel.
        contentsPanel.add(empty, new GridBagConstraints(0, y, 2, 1, 1, 1, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 0, 12), 0, 0));

        int x=0;
        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // The properties panel goes on the left of the split, at 40% of the width, and the
        // descriptions panel on the right.
        splitPane.setDividerLocation(0.4);
        splitPane.setLeftComponent(contentsPanel);
        splitPane.setRightComponent(descriptionsPanel);

        // Add the SplitPane to the dialog

        GridBagConstraints splitPaneGridBagConstraints = new GridBagConstraints();

        splitPaneGridBagConstraints.gridx = 0;
        splitPaneGridBagConstraints.gridy = 0;
        splitPaneGridBagConstraints.gridwidth = 1;
        splitPaneGridBagConstraints.gridheight = 1;
        splitPaneGridBagConstraints.weightx = 1.0;
        splitPaneGridBagConstraints.weighty = 1.0;
        splitPaneGridBagConstraints.anchor = GridBagConstraints.WEST;
        splitPaneGridBagConstraints.fill = GridBagConstraints.BOTH;
        splitPaneGridBagConstraints.insets = new Insets(0, 0, 0, 0);

        // The split pane fills the whole panel in both directions.
        add(splitPane, splitPaneGridBagConstraints);
    }
    
    /* When a RemoveChildEvent leaves the dimension without attributes,
     * disable the descriptions.
     */
    public void processRemoveChildEvent(AbstractSchemaObjectWithDesc attribute) 
    {
    	// Acts only when the source is an attribute dimension with zero attributes; any other
    	// source, or a dimension that still has attributes, leaves the descriptions as they are.
    	if((attribute instanceof AttributeDimension)) 
    	{
    	 	if(((AttributeDimension)attribute).getAttributes().length == 0) {
    	 		enableDescriptions(false);    	 		
            }
        }

    }
}
