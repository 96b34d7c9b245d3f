/*
 * Modal progress dialog for the quick analytic view analysis of one fact table, showing a tree
 * table of four tasks under a root. start runs the analyzer and then shows the dialog. Progress
 * callbacks mark tasks 1–4 complete with a finished label and add found dimension or measure rows
 * under their task, and each update refreshes the model and expands every row. The dialog cannot
 * be closed and OK stays disabled until enableOKBtn is called, which also hides the progress bar.
 */
package oracle.hcs.quickav;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.hcs.HCSArb;
import oracle.hcs.quickav.model.QuickAVChecklistTask;
import oracle.hcs.quickav.model.QuickAVChecklistTaskNode;
import oracle.hcs.quickav.model.QuickAVChecklistTaskRenderer;
import oracle.hcs.quickav.model.QuickAVChecklistTaskTableModel;
import oracle.javatools.ui.treetable.JFastTreeTable;

/**
 * Dialog box with a tree and a table to show the progress of the quick analytic view analysis tasks and the
 * dimensions and measures found.
 */
public class QuickAVChecklistTaskDialog extends JDialog {
    /**
     * Its root node comes from setupTree, whose task ids 1–4 match the cases in
     * addCompletionStatus.
     */
    private QuickAVChecklistTaskTableModel treeModel;
    private JFastTreeTable treeTable;
    private JButton okBtn;
    private String factTable;
    private JProgressBar progressBar;
    
    /**
     * The title is formatted with the fact table name, and the true argument makes the dialog
     * modal.
     */
    public QuickAVChecklistTaskDialog(JDialog parent, String factTable) {
        super(parent, HCSArb.format("QUICK_AV_OVERVIEW_TITLE", factTable), true);
        this.factTable = factTable;
        QuickAVChecklistTaskNode rootNode = this.setupTree();
        treeModel = new QuickAVChecklistTaskTableModel(rootNode);
        treeTable = new JFastTreeTable(treeModel);
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JTree tree = treeTable.getTree();
        QuickAVChecklistTaskRenderer renderer =new QuickAVChecklistTaskRenderer();
        renderer.setTreeTable(treeTable);
        tree.setCellRenderer(renderer);
        // The tree's row height is matched to the table's so tree nodes line up with their table
        // rows.
        tree.setRowHeight(treeTable.getRowHeight());
        tree.setShowsRootHandles(true);
        // Closing is ignored while analysis runs; enableOKBtn switches this to dispose on close.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setMinimumSize(new Dimension(600, 400));
        setLocationRelativeTo(parent);
        this.layoutComponents();
    }

    /**
     * Stacks three rows in a GridBagLayout: the scrolling tree table, which grows in both
     * directions; the progress bar, stretched horizontally; and the button bar, aligned right. OK
     * starts disabled.
     */
    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane(treeTable);
        this.add(scrollPane,new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        okBtn = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
        // OK both hides and disposes the dialog.
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                QuickAVChecklistTaskDialog.this.setVisible(false);
                QuickAVChecklistTaskDialog.this.dispose();
            }
        });
        DialogButtonBar bar = new DialogButtonBar();
        bar.add(okBtn,DialogButtonBar.CONSTRAINT_APPLY);
        this.add(progressBar,new GridBagConstraints(0, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(2, 2, 2, 2), 0, 0));
        this.add(bar,new GridBagConstraints(0, 2, 1, 1, 0.5, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        okBtn.setEnabled(false);
    }
    
    /**
     * execute is called first because setVisible(true) on a modal dialog blocks until it is
     * closed; the other order would start the analyzer only after the dialog was dismissed.
     */
    public void start(QuickAVTableAnalyzer s) {
        s.execute();
        this.setVisible(true);
    }

    /**
     * If a task with this id exists, it is marked completed, and ids 1–4 also switch to their
     * finished text; for example, id 3 gets the identify-dimensions-done text. An unknown id
     * changes nothing.
     */
    public void addCompletionStatus(int id) {
        QuickAVChecklistTaskNode root = (QuickAVChecklistTaskNode)treeModel.getRoot();
        QuickAVChecklistTaskNode node = root.findNodeByTaskId(id);
        if (node != null) {
            QuickAVChecklistTask task = node.getTask();
            switch (id) {
                case 1: {
                    task.setTask(HCSArb.format("QUICK_AV_SRC_ANALYSIS_TASK_DONE",factTable));
                    break;
                }
                case 2: {
                    task.setTask(HCSArb.getString("QUICK_AV_CLASSIFY_TASK_DONE"));
                    break;
                }
                case 3: {
                    task.setTask(HCSArb.getString("QUICK_AV_IDENTIFY_DIMENSIONS_TASK_DONE"));
                    break;
                }
                case 4: {
                    task.setTask(HCSArb.getString("QUICK_AV_IDENTIFY_MEASURES_TASK_DONE"));
                    break;
                }
                default:break;
            }
            task.setCompleted(true);
            this.expandAndUpdateTree(root);
        }
    }
    /**
     * taskType is the id of the parent task row; if no such row exists, nothing is added.
     */
    public void addDimOrMeasureFound(int taskType, String dimName) {
        QuickAVChecklistTaskNode root = (QuickAVChecklistTaskNode)treeModel.getRoot();
        QuickAVChecklistTaskNode node = root.findNodeByTaskId(taskType);
        if (node != null) {
            // Child task ids are offset by 10 from their parent task id
            QuickAVChecklistTask task = new QuickAVChecklistTask(taskType, taskType+10,dimName);
            task.setCompleted(true);
            QuickAVChecklistTaskNode node1 = new QuickAVChecklistTaskNode(task);
            node.addQuickAVNode(node1);
            this.expandAndUpdateTree(root);
        }
    }
        /**
         * Ends the waiting state: OK enabled, progress bar hidden, and the window close button now
         * disposes the dialog.
         */
        public void enableOKBtn() {
            okBtn.setEnabled(true);
            progressBar.setVisible(false);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        }
    /**
     * Information message titled like the dialog itself.
     */
    public void showCheckListCompleteMsg() {
       JOptionPane.showMessageDialog(this, HCSArb.getString("QUICK_AV_CHECKLIST_COMPLETE"), this.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
    /**
     * The row count is read again on every pass, so rows revealed by expanding earlier rows are
     * expanded too.
     */
    private void expandAndUpdateTree(QuickAVChecklistTaskNode node) {
        treeModel.updateTree(node);
        JTree tree = treeTable.getTree();
        for (int i = 0; i < treeTable.getRowCount(); i++)
            tree.expandRow(i);

    }
    /**
     * Builds a root with id 0 and four children with ids 1 to 4, one per analysis step.
     */
    private QuickAVChecklistTaskNode setupTree() {
        QuickAVChecklistTask rootTask = new QuickAVChecklistTask(0,0,HCSArb.getString("QUICK_AV_ANALYSIS_TASKS"));
        QuickAVChecklistTask t1  = new QuickAVChecklistTask(0 ,1 ,HCSArb.format("QUICK_AV_SRC_ANALYSIS_TASK",factTable));
        QuickAVChecklistTask t2  = new QuickAVChecklistTask(0 ,2 ,HCSArb.getString("QUICK_AV_CLASSIFY_TASK"));
        QuickAVChecklistTask t3  = new QuickAVChecklistTask(0 ,3 ,HCSArb.getString("QUICK_AV_IDENTIFY_DIMENSIONS_TASK"));
        QuickAVChecklistTask t4 = new QuickAVChecklistTask(0,4,HCSArb.getString("QUICK_AV_IDENTIFY_MEASURES_TASK"));
        QuickAVChecklistTaskNode root = new QuickAVChecklistTaskNode(rootTask);
        QuickAVChecklistTaskNode task1 = new QuickAVChecklistTaskNode(t1);
        root.addQuickAVNode(task1);
        root.addQuickAVNode(new QuickAVChecklistTaskNode(t2));
        root.addQuickAVNode(new QuickAVChecklistTaskNode(t3));
        root.addQuickAVNode(new QuickAVChecklistTaskNode(t4));
        return root;
    }
}
