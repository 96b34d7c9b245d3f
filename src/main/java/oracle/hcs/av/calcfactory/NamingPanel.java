/*
 * Presents calculation templates as an editable tree table: the value column holds naming rules,
 * and a third column previews the name each rule generates. Setting a template list, default list
 * or calc selection rebuilds the table from the filtered list's XML and fills every preview. Later
 * value edits refresh that row's preview through a model listener. Row helpers map a row back to
 * its template and rule through the tree loader's node path, and the cell editor's button uses
 * them to open a rule editor. Saving commits any open edit, binds the tree XML back into objects
 * and can write the result to a UTF-8 file.
 */
package oracle.hcs.av.calcfactory;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import oracle.hcs.HCSArb;
import oracle.hcs.templates.stringexpr.NameSyntaxParseException;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.templates.templatelist.TemplateNameFormat;
import oracle.hcs.tree.loader.TreeLoaderXML;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.NodeXMLData;
import oracle.hcs.tree.model.TreeTable;
import oracle.hcs.tree.view.JTreeTable;
import oracle.hcs.tree.view.JTreeTableToolTipManager;
import oracle.hcs.tree.view.TreeTableModelAdapter;
import oracle.hcs.util.JavaXMLBind;

public class NamingPanel extends JPanel implements JTreeTableToolTipManager 
{
	/**
	 * Kept so that useDefaultNameTemplate can reload it later.
	 */
	private TemplateList defaultCalcList;
	/**
	 * Source of the table rows, and the list that row paths are resolved against.
	 */
	private TemplateList templateList;
	private TemplateList nameTemplateList;
	/**
	 * Rebuilt on every table setup; it supplies the node paths for rows and the XML that the save
	 * methods generate.
	 */
	private TreeLoaderXML treeLoaderXML;
	private JTreeTable namingTreeTable;
	private CalcFactoryDialog calcFactoryDialog;
	/**
	 * Names to show, matched ignoring case; null means every template is shown.
	 */
	private List<String> selectedCalcs;
	/**
	 * Package used when save() binds the edited tree XML back to objects.
	 */
	private final static String cpackage = "oracle.hcs.templates.templatelist";
	private final static Logger LOG = Logger.getLogger(NamingPanel.class.getName());

    /**
     * The table stays empty until a template list is set, and this panel serves as its tooltip
     * source.
     */
    public NamingPanel(CalcFactoryDialog calcFactoryDialog) throws Exception 
	{
		this.setName("NamingPanel");
		this.calcFactoryDialog = calcFactoryDialog;
		namingTreeTable = new JTreeTable();
		namingTreeTable.setToolTipManager(this);
		addUI();
	}

	/**
	 * Failures, including a default list that was never set, are only logged at FINE level.
	 */
	public void useDefaultNameTemplate() 
	{	try { this.setTemplateList(defaultCalcList); } 
		catch (Exception e) { LOG.log(Level.FINE, e.getMessage(), e); }
	}
	
	public void setDefaultCalcList(TemplateList defaultCalcList) throws Exception 
	{
		this.defaultCalcList = defaultCalcList;
		this.setTemplateList(defaultCalcList);
	}
	
	/**
	 * An empty list is stored as null, which turns the filter off. The table is rebuilt at once
	 * from the current template list, so one must already be set.
	 */
	public void setSelectedCalcs(List<String> selectedCalcs) throws Exception
	{
		if (selectedCalcs.size() != 0)
			this.selectedCalcs = selectedCalcs;
		else
			this.selectedCalcs = null;
		
		this.setupNamingTreeTable();
		
		
	}
	
	public void setTemplateList(TemplateList templateList) throws Exception
	{
		this.templateList = templateList;
		this.setupNamingTreeTable();
	}
	
    /**
     * Requires templateList to be set. Each call builds a new tree loader and model, so the rows
     * are replaced by fresh ones from the list.
     */
    private void setupNamingTreeTable() throws Exception
	{
		String xml;
		TemplateList templatesOnly = new TemplateList();
		List<Template> templates = templateList.getTemplatesOnly();

		// With a selection, a template is added once for each matching name, so a name listed
		// twice, such as CalcA and calca, adds it twice.
		for (Template template: templates)
		{
			if (selectedCalcs != null)
			{
				for (String calc : selectedCalcs)
				{
					if (template.getName().equalsIgnoreCase(calc)) templatesOnly.addTemplate(template);
				}
			}
			else templatesOnly.addTemplate(template);
		}
		
		// The filtered copy takes the full list's connection name before it is turned into XML.
		this.setConnectionNameInTemplateList(templatesOnly);

		xml = templatesOnly.toXML(true, false);
		treeLoaderXML = new TreeLoaderXML(xml, NamingPanel.class,"/oracle/hcs/av/calcfactory/calcnameedit.xml");
		
		String nameColumnTitle = calcFactoryDialog.getResourceString("CALCFACTORY.NAMING.COL.PREVIEW");
		
		// Adds the third column, which holds each row's generated preview.
		treeLoaderXML.addColumn(nameColumnTitle);
		TreeTable tt = (TreeTable)treeLoaderXML.getTree();
		namingTreeTable.setModel(tt);
		// Expanding first makes every node a row, so the loop below fills previews for all nodes
		// and not only the top level.
		namingTreeTable.expandAll(true);
		
		int count = namingTreeTable.getRowCount();
		for (int i = 0; i < count; i++) 
		{	setGeneratedName(i);
		}

		
		namingTreeTable.getColumnModel().getColumn(0).setPreferredWidth(250);
		namingTreeTable.getColumnModel().getColumn(0).setHeaderValue(HCSArb.getString("DESCRIPTION_PANEL_NAME_TITLE"));

		namingTreeTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		namingTreeTable.getColumnModel().getColumn(1).setHeaderValue(HCSArb.getString("DESCRIPTION_PANEL_VALUE_TITLE"));

		namingTreeTable.getColumnModel().getColumn(2).setPreferredWidth(125);
		namingTreeTable.getColumnModel().getColumn(2).setHeaderValue(HCSArb.getString("CALCFACTORY.NAMING.COL.PREVIEW"));
		// Only updates to the value column trigger a refresh. The preview's own writes to column 2
		// raise events that this check ignores, so they cannot loop back here. Only the event's
		// first row is refreshed.
		namingTreeTable.getModel().addTableModelListener(new TableModelListener() 
		{
			public void tableChanged(TableModelEvent e) 
			{	if (e.getColumn() == 1 && e.getType() == TableModelEvent.UPDATE) 
				{	int row = e.getFirstRow();
					setGeneratedName(row);
				}
			}
			
		});
	}
	

	/**
	 * Copies the connection name from the panel's current template list, so templateList must
	 * already be set.
	 */
	private void setConnectionNameInTemplateList(TemplateList templateList)
	{
		templateList.setConnectionName(this.templateList.getConnectionName());
	}

	/**
	 * Stores the preview in slot 2 of the row node's XML data and tells the table that the cell
	 * changed. Rows whose node or user object has another type are left alone.
	 */
	private void setGeneratedName(int row) 
	{	String generatedName = getGeneratedName(row);
		if (namingTreeTable.getModel() instanceof TreeTableModelAdapter) 
		{	TreeTableModelAdapter ttma = (TreeTableModelAdapter) namingTreeTable.getModel();
			Object nodeObj = ttma.nodeForRow(row);
            if (nodeObj instanceof DefaultNode) 
            {    DefaultNode node = (DefaultNode) nodeObj;
                 
                 if (node.getUserObject() instanceof NodeXMLData) 
                 {     NodeXMLData xmlData = (NodeXMLData) node.getUserObject();
                       xmlData.setData(2, generatedName);
                       ttma.fireTableCellUpdated(row, 2);
                 }

            }
		}

	}

	
	 /**
	  * Resolves the row's template from the first entry of the node's path within the template
	  * list. A null value cell, a model that is not an adapter, a non-template result or any
	  * exception gives null.
	  */
	 Template getCalc(int row) 
	{	Object obj = namingTreeTable.getModel().getValueAt(row, 1);
		if (obj == null) return null;  // check for null //
		String val = obj.toString();
		if (!(namingTreeTable.getModel() instanceof TreeTableModelAdapter)) return null; 
		TreeTableModelAdapter ttma = (TreeTableModelAdapter) namingTreeTable.getModel();
		Object nodeObj = ttma.nodeForRow(row);
		if (nodeObj instanceof DefaultNode) 
		{	DefaultNode node = (DefaultNode) nodeObj;
			List nodePath = treeLoaderXML.getNodePath(node);
			try {
				Object obj_ = null;
				String path = (String) nodePath.get(0);
				obj_ = JavaXMLBind.PathToObject(templateList, path);
				if (obj_ instanceof Template)
				{
					return (Template) obj_;
				}
				else return null;
				
			} catch (Exception e) {
				LOG.log(Level.FINE, e.getMessage(),e );
				return null; 
			}
		}
		return null;
	}
	
	 /**
	  * Returns column 0's value when it is present. Otherwise the rule comes from the second path
	  * entry: cut at the first '=' and take the last '/' segment, so a/b/rule=x gives rule. A path
	  * that is not a template, or one like '/' that leaves no segments, gives null.
	  */
	 String getCalcRuleName(int row) 
	{	
		String ruleName = "";
		Object obj = namingTreeTable.getModel().getValueAt(row, 1);
		Object obj2 = namingTreeTable.getModel().getValueAt(row, 0);
		if(obj2 != null) 
			return (String) obj2;
		if (obj == null) return null;  // check for null //
		String val = obj.toString();
		if (!(namingTreeTable.getModel() instanceof TreeTableModelAdapter)) return null; 
		TreeTableModelAdapter ttma = (TreeTableModelAdapter) namingTreeTable.getModel();
		Object nodeObj = ttma.nodeForRow(row);
		if (nodeObj instanceof DefaultNode) 
		{	DefaultNode node = (DefaultNode) nodeObj;
			List nodePath = treeLoaderXML.getNodePath(node);
			try { 
				Object obj_ = null;
				String path = (String) nodePath.get(0);
				obj_ = JavaXMLBind.PathToObject(templateList, path);
				Template template = null;
				if (obj_ instanceof Template)
				{
					template = (Template) obj_;
				}
				else return null;
				
				String parts[] = ((String) nodePath.get(1)).split("=")[0].split("/");
					ruleName = "";
					if (parts.length > 0) {
						ruleName = parts[parts.length - 1];
						
					} else {
						return null; 
					}
					
					return ruleName;
				
			} catch (Exception e) {
				LOG.log(Level.FINE, e.getMessage(),e );
				return null; 
			}
		}
		
		return null;
	}

	 /**
	  * Builds a row's preview. The value cell text is stored as the rule named by the path's last
	  * segment, and then the dialog generates the name from it. Unlike getCalc, a path that does
	  * not resolve to a template still goes ahead with a null template.
	  */
	 private String getGeneratedName(int row) 
	{	
		Object obj = namingTreeTable.getModel().getValueAt(row, 1);
		if (obj == null) return "";  // check for null //
		String val = obj.toString();
		if (!(namingTreeTable.getModel() instanceof TreeTableModelAdapter)) return ""; 
		TreeTableModelAdapter ttma = (TreeTableModelAdapter) namingTreeTable.getModel();
		Object nodeObj = ttma.nodeForRow(row);
		if (nodeObj instanceof DefaultNode) 
		{	DefaultNode node = (DefaultNode) nodeObj;
			List nodePath = treeLoaderXML.getNodePath(node);
			try {
				Object obj_ = null;
				String path = (String) nodePath.get(0);
				obj_ = JavaXMLBind.PathToObject(templateList, path);
				Template template = null;
				if (obj_ instanceof Template)
				{
					template = (Template) obj_;
				}
				
				String pathStr = (String) nodePath.get(1);
				String parts[] = pathStr.split("=")[0].split("/");
					String ruleName = "";
					if (parts.length > 0) 
					{	ruleName = parts[parts.length - 1];
					}
					else return "";
					// An empty rule name, as from a path such as '=x', gives an empty preview.
					if (ruleName.length() <= 0) return "";
					// The value is stored before the name is generated, so the preview reflects
					// the cell's current text.
					calcFactoryDialog.setNamingRule(template, ruleName, val);
					
					String generatedName = calcFactoryDialog.getGeneratedName(template, ruleName);
					return generatedName;
				
			} catch (NameSyntaxParseException nspe) { 
				// A syntax error becomes the preview itself: a localized message, a newline and
				// the stack trace, which the tooltip later shows without its java frames.
				StringWriter sw = new StringWriter();
				nspe.printStackTrace(new PrintWriter(sw));
				String exceptionAsString = sw.toString();
				return calcFactoryDialog.getResourceString("CALCFACTORY.INVALID.SYNTAX") + "\n" + exceptionAsString;
			} catch (Exception e) {
				// Any other failure leaves an empty preview.
				return ""; 
			}
		}
		
		return "";
	}
	
	
	/**
	 * Requires templateList to be set, because the connection name is copied from it.
	 */
	public void addTemplateList(TemplateList namingTemplateList) 
	{	this.nameTemplateList = namingTemplateList;
		this.setConnectionNameInTemplateList(nameTemplateList);
	}
    
    /**
     * Commits through save() first and stops if that fails. The tree XML is then bound with the
     * naming package, passed to the dialog's setComments and serialized. If any of that throws,
     * the error is only logged and the tree XML generated here is written instead. A null file
     * name skips writing and returns true.
     */
    public boolean save(String fileName) 
	{	if (!save()) return false;
        String xml = treeLoaderXML.generateXML();
        try {
            // The field is read after binding and then set back to the list held before it, so the
            // panel's naming list is the same after this call.
            TemplateList currentTl = nameTemplateList;
            JavaXMLBind.BindToJavaStr(xml, CalcFactoryDialog.NAME_PACKAGE_NAME, this);
            TemplateList namingTemplateList = nameTemplateList;
            calcFactoryDialog.setComments(namingTemplateList);
            xml = namingTemplateList.toXML();
            nameTemplateList = currentTl;
        } catch (Exception e) {
            LOG.log(Level.FINE, e.getMessage(),e );
        }
        
        if (fileName != null) 
		{	try 			
			{	if(fileName.toUpperCase().equals(fileName.toUpperCase()))
				{
					// A name without an .xml ending in any case gets .XML appended, so calc
					// becomes calc.XML. The lower-case check below then finds the ending and adds
					// nothing.
					if(!fileName.toUpperCase().endsWith(".XML"))
					{
						fileName = fileName + ".XML";
					}
				}
				if(fileName.toLowerCase().equals(fileName.toLowerCase()))
				{
					if(!fileName.toLowerCase().endsWith(".xml"))
					{
						fileName = fileName + ".xml";
					}
				}
				// Writes a UTF-8 declaration followed by the XML, replacing any existing file.
				FileOutputStream fos = new FileOutputStream(fileName);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				BufferedWriter writer = new BufferedWriter(osw);
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
				writer.write(xml);
				writer.close();
				osw.close();
				fos.close();
			} catch (IOException e) { 
				// On a write error the user sees the file name and the message, and false tells
				// the caller that the save did not complete.
				LOG.log(Level.SEVERE, e.getMessage(),e );
				JOptionPane.showMessageDialog(this, calcFactoryDialog.getResourceString("CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG", fileName, e.getMessage()),
					calcFactoryDialog.getResourceString("CALCFACTORY.TEMPLATE.FILEDLG.TITLE"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
        }
        
        return true;
    }
    
    public boolean save() 
	{	
		// An open editor is stopped first so that text still being typed reaches the tree before
		// its XML is generated.
		TableCellEditor cellEditor = this.namingTreeTable.getCellEditor();
		if (cellEditor != null) cellEditor.stopCellEditing();
		String xml = treeLoaderXML.generateXML();
        try {
            // A binding failure is logged and returns false before any template is changed.
            JavaXMLBind.BindToJavaStr(xml, cpackage, this);
        } catch (Exception e) {
			LOG.log(Level.WARNING, e.getMessage(),e );
            return false;
        }
       // Now for the nameFormatTemplate elements //
     
        List<Template> namingTemplates = nameTemplateList.getTemplatesOnly();
        // Requires a naming list. For each naming template, the name, description and caption of
        // its name format are copied onto every template in the list whose name matches exactly,
        // case included.
        for (Template namingTemplate: namingTemplates)
        {   String name = namingTemplate.getName();
            TemplateNameFormat namingTemplateRaw = namingTemplate.getTemplateNameFormat();
            String fname = namingTemplateRaw.getName();
            String fdescription = namingTemplateRaw.getDescription();
            String fcaption = namingTemplateRaw.getCaption();
            List<Template> templates = templateList.getTemplatesOnly();
            for (Template template : templates)
            {  if(template.getName().equals(name))
               { TemplateNameFormat raw =  template.getTemplateNameFormat();
                 raw.setName(fname);
                 raw.setDescription(fdescription);
                 raw.setCaption(fcaption);
               }
            }
        }
        
        return true;
    }
    
	/**
	 * Places the table in a scroll pane that fills the panel, and installs one renderer and one
	 * editor for all Object-typed columns.
	 */
	private void addUI() {
		GridBagConstraints c;

		this.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridx = -1; // relative positioning
		c.gridy = 0; // top row
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 3;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0;
		c.gridy++;
		c.weighty = 1;
		c.gridwidth = 3;

		JScrollPane sp = new JScrollPane();
		sp.getViewport().add(namingTreeTable, Integer.valueOf(30), 20);
		this.add(sp, c);

		// The stock renderer resets the font from the table on every call, so the bold font set
		// below does not carry over to other cells.
		namingTreeTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() 
		{	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{	Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// the name entry of each calc is shown in bold
				if (column == 1 && table.getModel().getValueAt(row, 0) instanceof String)
				{	String label = (String) table.getModel().getValueAt(row, 0);
					// The label test ignores case, so a label ending in Calc/Name also matches.
					if(label.toLowerCase().endsWith("calc/name"))
					{
						renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
					}
				}
				return renderer;
			}
		});
		namingTreeTable.setDefaultEditor(Object.class, new MyTableCellEditor(calcFactoryDialog));

	}
	
	/**
	 * A single editor component is reused for every edited cell, and cell values must be strings
	 * or null because of the cast below.
	 */
	class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		private MyTableCellEditorComponent component;

		public MyTableCellEditor(CalcFactoryDialog calcFactoryDialog) {
			component = new MyTableCellEditorComponent(calcFactoryDialog);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) 
		{	
			component.setText((String) value);
			component.setRow(row);
			return component;
		}

		public Object getCellEditorValue() {
			return component.getText();
		}

		
		/*
		 * implementation of javax.swing.CellEditor
		 */
		public boolean isCellEditable(EventObject anEvent) {
			// Mouse edits need a double click, while key presses and calls with no event start
			// editing at once.
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= 2;
			}
			return true;
		}
	}

	/**
	 * Edits a cell with a text field and a button that opens the naming rule editor for the row
	 * being edited.
	 */
	class MyTableCellEditorComponent extends JPanel 
	{	
		private int row;
		private JTextField textField;
		private JButton editorButton;
		/**
		 * The value the cell held when editing began; it is passed to the rule editor.
		 */
		private String origValue;
		private CalcFactoryDialog parentDialog;
	
	    public MyTableCellEditorComponent(CalcFactoryDialog parentDialog) 
		{	super();
			this.parentDialog = parentDialog;
			textField = new JTextField();
			editorButton = new JButton("...");
			jbInit();
		}
	
		public void setRow(int row_) 
		{	row  = row_;
		}
		
		public String getText() 
		{	return textField.getText();
		}
	
		public void setText(String val) 
		{	origValue = val;
			textField.setText(val);
		}
	
		// =========================================================================
		// == Private Methods
		// =========================================================================
		private void jbInit() 
		{	setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			c.gridheight = 1;
			c.gridy = 0;
			c.gridx = -1; // relative positioning
			c.weighty = 1.0;
			c.gridwidth = 3;
			c.fill = GridBagConstraints.HORIZONTAL;
			
	
			c.weightx = 1.0;
			this.add(textField, c);
	
			// The button gets no extra width, so the text field takes all of it.
			c.gridwidth = 1;
			c.weightx = 0;
			this.add(editorButton, c);
			editorButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					boolean nothingSpecific = true;
					// The row saved by setRow selects the template and rule to edit; either one
					// may be null if the row cannot be resolved.
					Template template = getCalc(row);
					String ruleName = getCalcRuleName(row);
					String generatedName = origValue;
					String title = calcFactoryDialog.getResourceString("CALC_FACTORY.DLG.NAMING.EDIT.TITLE");
					NamingRuleEditorDialog namingRuleEditorDialog = new NamingRuleEditorDialog(parentDialog, template, ruleName, title, nothingSpecific, generatedName);
					namingRuleEditorDialog.setVisible(true);
					// A result replaces only the field text; it reaches the table when editing
					// stops.
					if (!namingRuleEditorDialog.isCancel()) 
					{ textField.setText(namingRuleEditorDialog.getText());
					}

				}
			});

		}
	}
	
	/**
	 * Gives no tooltip for column 0 or for empty cells. For other cells, each line of the value
	 * becomes an HTML line, skipping lines that start with at java after trimming, which also
	 * drops javax frames. For example, a message plus one such frame becomes
	 * <html>message<br></html>.
	 */
	public String getCellToolTipValue(JTreeTable treeTable, int col, int row) 
	{	if (col > 0) 
		{	Object obj = treeTable.getValueAt(row, col);
			if (obj == null) return null;
			String val = obj.toString();
			String[] errorLines = val.split("\n");
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			for (int i = 0; i < errorLines.length; i++)
			{	if (errorLines[i].trim().toLowerCase().startsWith("at java")) continue;
				sb.append(errorLines[i]);
				sb.append("<br>");
			}
			sb.append("</html>");
			return sb.toString();
		}
		return null;
	}

}
