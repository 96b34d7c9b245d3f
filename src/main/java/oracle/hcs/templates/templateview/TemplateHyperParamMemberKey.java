/*
 * Lets a template parameter stand for one member of a single analytic-view hierarchy, shown as a
 * clickable label that reads ALL until a member is chosen. A property change that carries an
 * AVHierarchy sets the hierarchy and resets the list of QDRData entries. A click on the label
 * opens a modal hierarchy viewer whose choice is stored in that list, and setValue fills the list
 * from a parsed template expression, looking up captions in the database when needed.
 * generateQDRText renders the shared list with quoted descriptions for display or with formatted
 * keys for getExpression. init must run before setValue or a caption lookup, since it supplies the
 * list and the JDBC connection.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchyviewer.HierarchyET;
import oracle.hcs.hierarchyviewer.HierarchyViewerDialog;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;

public class TemplateHyperParamMemberKey extends TemplateHyperParam{
    
    private static final Logger LOG = Logger.getLogger(TemplateHyperParamMemberKey.class.getName());
    
    private static final String DEFAULT_NAME = "member_key";
    private static final String DEFAULT_VALUE = "ALL";
    /**
     * Member label that shows the current selection and opens the member selector when clicked;
     * getQDRComponent creates it in the constructor.
     */
    private HyperLabel qdrComponent;
    protected final HyperLabel button;
    private final JLabel label;
    private final JPanel gui;
    /**
     * Null until init or a hierarchy change; after buildQDR it holds no entry or only the one for
     * the selected hierarchy.
     */
    private List<QDRData> qdr;
    protected AnalyticView analyticView;
    // The user selection per hierarchy
    private AVHierarchy selectedAVHier;
    private boolean abreviate;
    /**
     * Shared by all instances and returned by getPattern; it pairs the name member_key with the
     * QDR syntax type.
     */
    private static final ParseNode pattern = new ParseNode(DEFAULT_NAME, HCSSyntaxType.QDR.toString(), ParseNode.PatternType.SKIP_CHILDREN);
    private final String HIERARCHY_LEVEL_TYPE = "hierarchy_level";
    private final String HIERARCHY_TYPE = "hierarchy";
    private final String OPERATOR_TYPE = "operator";
    /**
     * JDBC connection taken from the template context's provider in init and used for caption
     * lookups; it is locked through Connections while a query runs.
     */
    private Connection conn;
    
    public TemplateHyperParamMemberKey(){
        // Components sit left to right with no gaps: the action button, the hidden
        // nested-expression label, then the member label.
        gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        gui.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        button = createButton();
        label = new JLabel(HCSArb.getString("CALC_EDITOR_NESTED_EXPRESION_LABEL"));
        label.setVisible(false);
        qdrComponent = getQDRComponent();
        setName(DEFAULT_NAME);
        new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)).add(label);
        gui.add(button);
        gui.add(label);
        // getQDRComponent is protected, so an override may return null; setQDRText and
        // getPixelSize check for a null label too.
        if(qdrComponent != null){
            gui.add(qdrComponent);
        }
    }
    
    @Override
    public void init(){
        // The context must already carry an analytic view and an Oracle database provider; the
        // cast fails for any other provider type.
        this.analyticView = getTemplateContext().getAV();
        qdr = this.buildQDR();
        conn = ((OracleDatabaseImpl)this.getTemplateContext().getProvider()).getConnection();
    }
    
    private List<QDRData> buildQDR(){
      
        // An existing empty list is reused and a non-empty one is replaced, so earlier member
        // choices are dropped and the list ends with at most one entry.
        if (this.qdr == null || this.qdr.size() > 0) {
            // Start a new list. Each item on the list is for a single hierarchy
            this.qdr = new ArrayList<>();
        }
        
        // Add an entry for the selected hierarchy
        if(this.selectedAVHier != null)
        {
            // The entry is created with null for its other two arguments; members are added later
            // by the selector or by setValue.
            this.qdr.add(new QDRData(this.selectedAVHier, null, null));
        }
        return qdr;
    }

    @Override
    public Component getComponent() {
       return gui;
    }

    @Override
    public Object getValue() {
        // The value is the key form of the expression, or ALL when no member is set.
        return this.getExpression();
    }

    @Override
    public boolean setValue(Object t) {
        
        // Any other argument is ignored and still reported as accepted, since every path returns
        // true.
        if(t instanceof ParseNode)
        {
            ParseNode parseNode = (ParseNode)t;
            String type = parseNode.getType();
            ParseNode projectionNode = null;
            String projectionValue = "";
            
            // For a hierarchy_level node the projection is its parent and the hierarchy name comes
            // from the parent's first child; for an operator node the node itself is the
            // projection and the name comes from its parent.
            if(type.equals(HIERARCHY_LEVEL_TYPE))
            {
                projectionNode = (ParseNode)parseNode.getParent();
                if(projectionNode != null)
                {
                   projectionValue = projectionNode.getChildren() != null && 
                           projectionNode.getChildren().size() > 0 ?
                           ((ParseNode)projectionNode.getChildren().get(0)).getFullValue()
                           : "";
                }
            }
            else if(type.equals(OPERATOR_TYPE))
            {
                // The parse node is AND
                projectionNode = parseNode;
                ParseNode secondNode = (ParseNode)projectionNode.getParent();
                
                if(secondNode != null)
                {
                   projectionValue = secondNode.getFullValue();
                }
                
            }
            
            if(projectionNode != null)
            {
                IdentifierElement id = new IdentifierElement(projectionValue);
                // A two-part identifier keeps only its second part, so a qualified name can match
                // the bare hierarchy name or alias in findQDRData.
                if(id.getCount() == 2)
                {
                    projectionValue = id.getSecond();
                }
                // With no matching entry, nothing changes.
                QDRData dta = findQDRData(projectionValue, qdr);
                
                // Create the QDR data structure based on the Projection row
                if (dta != null) {
                    // Get the additional projection information
                    List<QDRData> additionalMembers = new ArrayList<>();
                    // Parsed members are collected in a cleared copy, so the stored entry stays
                    // intact until the two are compared.
                    QDRData dataToAdd = (QDRData)dta.clone();
                    dataToAdd.clearMembers();
                    additionalMembers.add(dataToAdd);

                    String name = "";
                    List<TreeNode> additionalProjectionChildren = projectionNode.getChildren();
                    
                    for(TreeNode addProjection: additionalProjectionChildren)
                    {
                        ParseNode addProjectionParseNode = (ParseNode)addProjection;
                        
                        // Children other than hierarchy nodes are level nodes: their text without
                        // double quotes is the level name, and their children are member values in
                        // single quotes.
                        if(!addProjectionParseNode.getType().equals(HIERARCHY_TYPE))
                        {
                            String level = addProjectionParseNode.getFullValue().replaceAll("\"", "");
                            // A level of ALL means no specific member: the stored entry is
                            // cleared, the label redrawn and the rest of the projection ignored.
                            if(level.equals(DEFAULT_VALUE))
                            {
                                // Any all need to reset
                                
                                dta.clearMembers();
                                String qdrString = this.generateQDRText(true, qdr);
                                setQDRText(qdrComponent, qdrString);
                                return true;
                               
                            }
                            List<TreeNode> memberChildren = addProjectionParseNode.getChildren();
                            
                            for(TreeNode memberChild: memberChildren)
                            {
                                ParseNode memberParseNode = (ParseNode)memberChild;
                                name = memberParseNode.getFullValue().replaceAll("'", "");

                                dataToAdd.addMember(name, name, level, level);
                            
                            }
                        }
                    }
                    
                    // The unique name is compared with the key of the first stored member; when
                    // they match, the stored entry and the label are left as they are.
                    String uniqueName = getMemberUniqueName(dataToAdd.getAdditionalMembers());
                    if (!additionalMemberFound(dta, uniqueName)) {
                        // Member not in the current selection, look up its caption in the database
                        String hierName = dataToAdd.getAVHierarchy().getName();
                        String schemaName = this.getTemplateContext().getSchema().getName();
                        // The hierarchy is queried as schema.hierarchy, for example
                        // SALES.TIME_HIER, to fetch the text shown for the member.
                        String dsName = getMissingMemberInformation(String.format("%s.%s", schemaName, hierName), uniqueName);
                        String levelName = dataToAdd.getAdditionalMembers().get(0).getMemberLevelName();
                        // The stored entry is replaced by one member whose key is the unique name
                        // and whose second value is the looked-up text; the first parsed member's
                        // level name fills both level arguments.
                        dta.clearMembers();
                        
                        dta.addMember(uniqueName, dsName, levelName, levelName);
                        String qdrValue = "";
                        // Update the output
                        if(!dsName.isEmpty())
                        {
                            qdrValue = this.generateQDRText(true, qdr);
                        }
                        else
                        {
                            qdrValue = uniqueName;
                        }
                        setQDRText(qdrComponent, qdrValue);
                    }
                    
                }
            }
        }
        
        return true;
    }
    
    /**
     * Builds a unique name from the first member's level and each member's description: level YEAR
     * with member 2020 gives [YEAR].&[2020], and members A and B give [YEAR].&[A]&[B]. A null list
     * gives an empty string.
     */
    private String getMemberUniqueName(List<Member> additionalMemberData)
    {
        if(additionalMemberData != null)
        {
            StringBuilder mems = new StringBuilder();
            String levelName = String.format("[%s]", additionalMemberData.get(0).getMemberLevelName());
            
            for(Member mem: additionalMemberData)
            {
                mems.append(String.format("&[%s]", mem.getMemberDescription()));
            }
            
            return String.format("%s.%s", levelName, mems.toString());
        }
        return "";
    }
    
    /**
     * Only the first stored member's key is compared; a null member list counts as not found.
     */
    private boolean additionalMemberFound(QDRData dta, String toFind)
    {
        
        List<Member> additionalMembers = dta.getAdditionalMembers();
        
        if(additionalMembers != null &&
                (toFind.equals(additionalMembers.get(0).getMemberKey())))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Looks up the caption and description of the member with the given unique name in the named
     * hierarchy, binding the name as a parameter; if several rows come back, the last one wins.
     */
    public String getMissingMemberInformation(String hier, String uniqueName){
            String memberCaption = "";
            String memberDescription = "";
            ResultSet resultSet = null;
        
        try {
                DBUtil util = DBUtil.getInstance(conn);

                Map binds = new HashMap();
                binds.put("member_unique_name", uniqueName);

                // The hierarchy name is formatted into the statement text, so it must already be a
                // valid qualified name.
                String query = String.format("select MEMBER_CAPTION, member_description from %s where member_unique_name = :member_unique_name", hier);
                // This local Connections instance shadows the field; this.conn is the JDBC
                // connection being locked, and the finally block unlocks it even when the query
                // fails.
                Connections conn = Connections.getInstance();
                conn.lock(this.conn);
                resultSet = util.executeOracleQuery(query, binds);
                

                if(resultSet != null){
                    while (resultSet.next()) {
                        memberCaption = resultSet.getString(1);
                        memberDescription = resultSet.getString(2);
                    }
                }
                // Errors recorded by DBUtil are read back and rethrown so they reach the logging
                // catch; the caller still gets the fallback text from getDisplayTextForMember.
                SQLException sqlexception = util.getLastException();
                if(sqlexception != null)
                    throw sqlexception;
            } catch (SQLException exception) {
                LOG.log(Level.SEVERE, exception.getLocalizedMessage(), exception);
            } 
            finally
            {
                Connections.getInstance().unlock(this.conn);
            }
            return getDisplayTextForMember(memberCaption, memberDescription, uniqueName);
        }
    
    
    
    /**
     * Returns the first entry whose hierarchy name or alias equals the given text exactly, or
     * null.
     */
    private QDRData findQDRData(String projectionName, List<QDRData> qdrData)
    {
        for(QDRData dta: qdrData)
        {
            AVHierarchy avHier = dta.getAVHierarchy();
            String avHierName = avHier.getName();
            String avAliase = avHier.getHierarchyAlias();
            
            if(avHierName.equals(projectionName) || avAliase.equals(projectionName))
            {
                return dta;
            }
        }
        return null;
    }
    

    @Override
    public String getExpression() {
        // Key form, not display form; with no member set generateQDRText returns null and ALL is
        // used instead.
        String qdrExpr = generateQDRText(false, this.qdr);
        return qdrExpr!= null? qdrExpr: DEFAULT_VALUE;
    }

    @Override
    public ParseNode getPattern() {
        return pattern;
    }

    @Override
    public int getPixelSize(int max) {
        // Width in pixels of the member text, counting ALL when the label has no text, plus the
        // width of the button text, or of the label text when abreviate is set; max is not used.
        int size = 0;
        if(qdrComponent != null)
        {
            String curText = qdrComponent.getText();
            if(curText == null)
            {
                curText = DEFAULT_VALUE;
            }
            size = qdrComponent.getFontMetrics(qdrComponent.getFont()).stringWidth(curText);

        }
        if(abreviate)
        {
            size += label.getFontMetrics(label.getFont()).stringWidth(label.getText());
        }
        else
        {
            size += button.getFontMetrics(button.getFont()).stringWidth(button.getText());
        }
        return size;
    }

    @Override
    public boolean isValid() {
        return this.getValue() != null;
    }

    
    
    private HyperLabel createButton() {
        // The button starts with empty text and its click handler does nothing, but its text width
        // still counts in getPixelSize.
        HyperLabel button = new HyperLabel("");
        button.addActionListener(new HyperLabelActionListener() {
            @Override
            public void actionPerformed(Object source, String actionCommand) {
                
            }
           
        });
        return button;
    }
    
    public AnalyticView getAV() {

        return this.analyticView;
    }
    
    protected HyperLabel getQDRComponent()
    {
        // Starts by showing ALL; a click lets the user pick members for the selected hierarchy,
        // then redraws the label and fires a VALUE_CHANGED event.
        HyperLabel qdrLabel = new HyperLabel(DEFAULT_VALUE);
        qdrLabel.addActionListener(new HyperLabelActionListener(){

            @Override
            public void actionPerformed(Object source, String actionCommand) {
                showSelector(qdr);
                if(qdr != null){
                    refreshQDR();
                }
                
            }
        });
        return qdrLabel;
   
    }
    
    /**
     * Opens the hierarchy viewer for the selected hierarchy and, on OK, replaces the members of
     * that hierarchy's entry in the list; if several entries match the name, the last one is used
     * and passed as the initial selection.
     */
    private void showSelector(List<QDRData> ddlList)
    {        
        QDRData[] curLevel = null;
        // A hierarchy must have been chosen through propertyChange before the label is clicked;
        // its name drives both the entry search and the schema lookup.
        AVHierarchy avHier = selectedAVHier;
        
        Connection conn = ((OracleDatabaseImpl)this.getTemplateContext().getProvider()).getConnection();
        String hierName = avHier.getName();
        String title = HCSArb.getString("DIMENSION_MEMBER_SELECTOR_TITLE");
        HierarchyViewerDialog dlg = null;
        QDRData selectedData = null;
        
        for(QDRData dta: ddlList)
        {
            if(dta.getAVHierarchy().getName().equals(hierName))
            {
                selectedData = dta;
            }
        }
        
        if(selectedData != null){
            curLevel = new QDRData[] {selectedData};
        }
        
        HCSSchema schema = this.getTemplateContext().getSchema();
        List<HierarchyET> metadata = new ArrayList<>();

        {
            // If building the hierarchy metadata fails, the error is logged and the list stays
            // empty, which leads to the not-found message below.
            Hierarchy hier = schema.findHierarchy(hierName);
            try{
                HierarchyET et = new HierarchyET(conn, hier);
                metadata.add(et);
            }
            catch(IOException | SQLException exception)
            {
                LOG.log(Level.SEVERE, exception.getLocalizedMessage(), exception);
            }
        }
        
        if (metadata.size() > 0) {
            try {
                dlg = new HierarchyViewerDialog(Ide.getMainWindow(), title, metadata, hierName, "SELECT_DIMENSION_MEMBERS_MODE", null, curLevel, null, true, conn, true);
                // The dialog is modal, so setVisible returns only after the user closes it, and
                // only then can isOKSelected be read.
                dlg.setModal(true);
                Dimension minimumSize = new Dimension(400, 400);
                dlg.setMinimumSize(minimumSize);
                dlg.setPreferredSize(minimumSize);
                dlg.setSize(minimumSize);
                dlg.setLocationRelativeTo(Ide.getMainWindow());
                dlg.setVisible(true);
                boolean savedDDL = dlg.isOKSelected();

                if (savedDDL) {

                    TreePath[] selectedPaths = dlg.getTree().getSelectionPaths();

                    if (selectedPaths != null && selectedPaths.length > 0) {
                        // Remove the values first, then add the new set of additional members
                        selectedData.clearMembers();
                        for (int i = 0; i < selectedPaths.length; i++) {

                            DefaultNode treeNode = (DefaultNode) selectedPaths[i].getLastPathComponent();
                            HierarchyNodeData userObject = (HierarchyNodeData) treeNode.getUserObject();
                            // A node without user data throws here; the catch below logs the
                            // exception and shows it in an error dialog.
                            Objects.requireNonNull(userObject);
                            String level = (String) userObject.getProperty("LEVEL_NAME");
                            String name = getDisplayTextForMember(userObject.memberCaption, userObject.memberDesc, userObject.dimKey);

                            // Nodes on the ALL level are skipped, so picking only the root leaves
                            // the entry with no members.
                            if (!level.equals("ALL")) {
                                String dimKey = userObject.dimKey;
                                Objects.requireNonNull(userObject);
                                selectedData.addMember(dimKey, name,
                                    level, (String) userObject.getProperty("LEVEL_KEY"));
                            }
                        } 
                    }
                }
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                String ext = ex.getLocalizedMessage();
                MessageDialog.error(dlg, HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR") + ext,
                        HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null);
            }
        } else {
            MessageDialog.error(dlg, HCSArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"),
                    HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null);
        }
        
        
    }
    
    /**
     * Returns the first of caption and description that is neither null nor empty, else the key,
     * even when the key is null or empty.
     */
    private String getDisplayTextForMember(String memberCaption, String memberDesc, String memberKey)
    {
        if(memberCaption != null && !memberCaption.isEmpty())
        {
            return memberCaption;
        }
        else if(memberDesc != null && !memberDesc.isEmpty())
        {
            return memberDesc;
        }
        else 
        {
            return memberKey;
        }
    }
    
    private void refreshQDR()
    {
        // The event's new value is the whole list and its old value is null.
        String qdrString = generateQDRText(true, qdr);
        setQDRText(qdrComponent, qdrString);
        PropertyChangeEvent evt = new PropertyChangeEvent(this, "VALUE_CHANGED", null, qdr);
        LOG.finest("Firing change" + evt);

        this.firePropertyChangeEvent(evt);
    }
    
    /**
     * A null component is ignored and null text shows ALL; the component must be a HyperLabel.
     */
    private void setQDRText(JComponent component, String text) {
        if (component == null) {
            return;
        } else if (text == null) {
            ((HyperLabel)component).setText(DEFAULT_VALUE);
        } else {
            ((HyperLabel)component).setText(text);
        }
    }
    
    /**
     * Renders each entry that has a member set and joins the results with commas, so set entries
     * on levels YEAR and REGION give YEAR[x],REGION[y]. A null list, or a list with no set entry,
     * gives null, which callers turn into ALL.
     */
    private String generateQDRText(boolean formatForDisplay, List<QDRData> ddlData) {
        if (ddlData == null) {
            return null;
        }
        
        boolean expectOperators = false;
        StringBuilder qdrExpression = new StringBuilder("");

        for (QDRData dta: ddlData) {
            if (dta.isMemberSet()) {
                expectOperators = true;
                qdrExpression.append(getFormattedMember(dta, formatForDisplay));
                qdrExpression.append(",");
            }
        }

        if (expectOperators) {
            // Reached only after at least one entry was appended, so there is always a trailing
            // comma to remove.
            qdrExpression.deleteCharAt(qdrExpression.length() - 1);
            return qdrExpression.toString();
        } else {
            return null;
        }
        
    }
    
    /**
     * Formats an entry as LEVEL[value] only when it holds exactly one member, otherwise returns an
     * empty string; the value is the formatted key for expressions and the quoted description for
     * display.
     */
    public String getFormattedMember(QDRData qdrData, boolean formatForDisplay)
    {
        
        List<Member> additionalMembers = qdrData.getAdditionalMembers();
        AVHierarchy avHier = qdrData.getAVHierarchy();
        
        String memberFormatted = "";
        
        if(qdrData.getAdditionalMembers() != null && additionalMembers.size() == 1)
        {
            Member member = additionalMembers.get(0);
            String memberName = "";
            
            if (!formatForDisplay) {
                memberName = getFormattedMemberKey(avHier, member);
            } else {
                memberName = quoteString(member.getMemberDescription());
            }
            
            memberFormatted = formatQDRText(member.getMemberLevelName(), memberName);
        }
        
        return memberFormatted;
    }
    
    private String quoteString(String mem) {
        return QDRData.quoteLiteral(mem);
    }
    
    /**
     * A key with one identifier part is returned as is. For a unique name built by
     * getMemberUniqueName, the second part yields the key items: a single item is quoted, and
     * several items are paired by position with the level's key columns. If the counts differ or
     * there is no dimension, the result is an empty string.
     */
    private String getFormattedMemberKey(AVHierarchy avHier, Member member){
        String toReturn = member.getMemberKey();
        IdentifierElement id = new IdentifierElement(toReturn);
        
        if (id.getCount() > 1) {
            List<String> compoundKeyItems = getMemberKeys(id.getSecond());

            List<String> compoundKeyFormatted = new ArrayList<>();
            
            if (compoundKeyItems.size() == 1) {
                compoundKeyFormatted.add(quoteString(compoundKeyItems.get(0)));
            } else {
                String levelName = member.getMemberLevelName();
                // The hierarchy's parent must be an AVDimensionality, or this cast throws.
                AVDimensionality parent = (AVDimensionality) avHier.getParent();
                AttributeDimension dim = null;

                if (parent != null) {
                    dim = parent.getDimension();
                }

                if (dim != null) {
                    // Parentheses are removed and the level key is split on commas, so (ID1,ID2)
                    // pairs with values A and B as ID1=A,ID2=B; these values are not quoted.
                    String[] compoundKeyNames = dim.findLevel(levelName).getLevelKey().replaceAll("[()]", "").split(",");

                    if (compoundKeyNames.length == compoundKeyItems.size()) {
                        // We have compound keys. Format them properly
                        for (int i = 0; i < compoundKeyItems.size(); i++) {
                            String curValue = compoundKeyItems.get(i);
                            compoundKeyFormatted.add(getCompoundKeyItem(compoundKeyNames[i], curValue));
                        }
                    }
                }

            }

            toReturn = String.join(",", compoundKeyFormatted);
        }
        return toReturn;
    }
    
    private String getCompoundKeyItem(String compoundKeyName, String compoundKeyValue) {
        return String.format("%s=%s", compoundKeyName, compoundKeyValue);
    }
    
    /**
     * Strips the brackets, splits on & and drops empty pieces: &[A]&[B] becomes &A&B, then empty,
     * A and B, so the result is A and B.
     */
    private List<String> getMemberKeys(String memberString) {
        // Remove all unwanted characters and split the members
        String[] members = memberString.replaceAll("\\[", "").replaceAll("\\]", "").split("&");
        List<String> cleanUp = new ArrayList<>();
        for (int i = 0; i < members.length; i++) {
            String curMember = members[i];
            if (!curMember.isEmpty()) {
                cleanUp.add(curMember);
            }

        }
        return cleanUp;
    }
    
    /**
     * Level name followed by the keys in brackets: YEAR with 2020 gives YEAR[2020].
     */
    private String formatQDRText(String levelName, String memberKeys)
    {
        return String.format("%s[%s]", levelName, memberKeys);
    }
   

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Only a new AVHierarchy value is handled: it becomes the selected hierarchy, the list is
        // rebuilt so earlier members are lost, and the label is redrawn and a change fired; other
        // events are ignored.
        if(evt.getNewValue() instanceof AVHierarchy){
            this.selectedAVHier = (AVHierarchy) evt.getNewValue();
            buildQDR();
            refreshQDR();
        }
        
        
    }
    
    
}
