/*
 * Keeps open editors for calculated-measure expressions in step with refreshed database metadata.
 * While a database source node is open, the listener observes it, and each structure-changed
 * notification from a calculated measure queues that node if it is clean and has a matching open
 * code editor. A single-shot 200 ms Swing timer debounces these notifications. When it fires, the
 * queue is drained into one background task. That task reloads the schema metadata, then rewrites
 * each matching editor's text with the measure's formatted expression. The queue is shared between
 * the notification path and the timer path and is guarded by locking on the list itself.
 */
package oracle.hcs.navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxHandler;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.editor.BasicEditorPane;

public class CalculatedMeasureRefreshNodeListener extends NodeListener
    implements Observer {
    private static final Logger LOGGER = Logger.getLogger(CalculatedMeasureRefreshNodeListener.class.getName());
    /**
     * Nodes waiting for a refresh. update adds to it and handleChangedNodes copies and clears it,
     * both while synchronized on this list.
     */
    private List<CalculatedMeasureNode> m_changedNodes = new ArrayList();
    private Timer m_timer;
    /**
     * Overwritten by every structure-changed notification, including ones whose node is not
     * queued. The background task reads these fields when it runs, so it uses the values from the
     * latest notification.
     */
    private String schemaName;
    private String connectionName;


    public CalculatedMeasureRefreshNodeListener() {
        super();
        // The timer is non-repeating and is restarted on each change. A burst of changes less than
        // 200 ms apart therefore triggers handleChangedNodes once, on the event dispatch thread.
        m_timer =
                new Timer(200, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        handleChangedNodes();
                    }
                });
        m_timer.setRepeats(false);
    }

    @Override
    public void nodeOpened(NodeEvent event) {
        // The cast assumes this listener is registered only for DatabaseSourceNode instances; any
        // other node type throws ClassCastException.
        DatabaseSourceNode dsn =
            (DatabaseSourceNode)event.getNode();
        // Attaching makes update receive this node's messages until nodeClosed detaches it.
        dsn.attach(this);
    }

    @Override
    public void nodeClosed(NodeEvent event) {
        DatabaseSourceNode dsn =
            (DatabaseSourceNode)event.getNode();
        dsn.detach(this);
    }

    @Override
    public void update(Object observed, UpdateMessage message) {
        if (observed instanceof CalculatedMeasureNode &&
            message.getMessageID() == UpdateMessage.STRUCTURE_CHANGED) {
            CalculatedMeasureNode changedNode =
                (CalculatedMeasureNode)observed;
            boolean isDirty = changedNode.isDirty();
            // Only queue nodes that are not dirty and have an open editor
                    String measureKey = String.format("%s.%s", changedNode.getAVName(),
                                                      changedNode.getMeasureName());
                    schemaName = changedNode.getSchemaName();
                    connectionName = changedNode.getConnectionName();
                    // The key has the form "AV.MEASURE". findCodeEditors splits it back into those
                    // two names to match editor tab labels.
                    List<CodeEditor> editors = findCodeEditors(measureKey);
                    if (!isDirty & editors.size() > 0) {

                        synchronized (m_changedNodes) {
                            m_changedNodes.add(changedNode);
                        }
                    }
                    // Runs even when nothing was queued. In that case handleChangedNodes finds the
                    // list empty and returns.
                    m_timer.restart();
        }
    }

    private void handleChangedNodes() {
        List<CalculatedMeasureNode> calcNodes = new ArrayList<>();;
        synchronized (m_changedNodes) {
            if (m_changedNodes.isEmpty()) {
                return;
            }
            // The list is copied before clearing, so later notifications go into an empty queue
            // while this batch is processed. doUpdate only schedules a task, so holding the lock
            // across it is brief.
            calcNodes.addAll(m_changedNodes);
            m_changedNodes.clear();
            doUpdate(calcNodes);
        }
    }

    private void doUpdate(final List<CalculatedMeasureNode> calcNodes) {
        RaptorTask metadataTask =
            new RaptorTask<HCSSchema>(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), true,
                                      IRaptorTaskRunMode.IDE_STATUSBAR) {
            @Override
            protected HCSSchema doWork() {
                HCSSchema result = null;
                try {
                    // Fetch the refreshed metadata
                    HCSSchema metadata = HCSMetadataCache.getUpdatedSchema(connectionName, schemaName);
                    // Update the expressions for measures that were changed
                    Iterator nodeIter = calcNodes.iterator();
                    // Editors are looked up again here because they may have opened or closed
                    // since the node was queued.
                    while (nodeIter.hasNext()) {
                        CalculatedMeasureNode currNode = (CalculatedMeasureNode)nodeIter.next();
                        String measureKey = String.format("%s.%s", currNode.getAVName(), currNode.getMeasureName());
                        List<CodeEditor> editors = findCodeEditors(measureKey);
                        Iterator editorIter = editors.iterator();
                        while (editorIter.hasNext()) {
                            CodeEditor ce = (CodeEditor)editorIter.next();
                            if (ce != null) {
                                BasicEditorPane bep = ce.getFocusedEditorPane();
                                // Nodes whose analytic view or base measure is absent from the
                                // refreshed metadata, or whose editor has no focused pane, are
                                // skipped.
                                AnalyticView AV = metadata.findAV(currNode.getAVName());
                                if (AV != null && bep != null) {
                                    AVBaseMeasure baseMeasure = AV.findBaseMeasure(currNode.getMeasureName());
                                    if (baseMeasure != null) {
                                        // Build up a syntax parser from properties
                                        Properties props = buildProperties(currNode);
                                        HCSSyntaxParser parser = new HCSSyntaxParser(metadata, props);
                                        // The raw expression is first built from the schema name
                                        // and the stored expression, then normalized by the parser
                                        // for display.
                                        String expression = HCSSyntaxHandler.format(metadata.getName(), baseMeasure.getExpression());
                                        String formattedExpr = parser.formatSyntax(expression);
                                        // Text is replaced only when it differs, which avoids
                                        // needless edits to an editor that is already current.
                                        if (!bep.getText().equals(formattedExpr)) {
                                            // The node's dirty state is checked again because it
                                            // may have changed after the node was queued.
                                            if (!currNode.isDirty()) {
                                                // Verify that it is valid expression
                                                if (parser.parseSyntax(formattedExpr, null)) {
                                                    // Swing components are changed only on the event
                                                    // dispatch thread, so the update is posted with
                                                    // invokeLater.
                                                    SwingUtilities.invokeLater(() -> bep.setText(formattedExpr));
                                                } else {
                                                    SwingUtilities.invokeLater(() -> bep.setText(expression));
                                                }
                                                // This runs immediately, before the posted setText
                                                // has executed.
                                                currNode.markDirty(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops processing of all remaining nodes in this batch. It is
                    // logged with the connection and schema that were used.
                    LOGGER.log(Level.SEVERE,
                               String.format("Error fetching metadata for Connection %s and schema %s",
                                             connectionName, schemaName), e);
                }
                // The task result is always null and nothing reads it.
                return null;
            }
        };

    // The task cannot be cancelled, so a batch always runs to completion or to an exception.
    metadataTask.setCancellable(false);
    metadataTask.setMessage(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"));
    RaptorTaskManager tm = RaptorTaskManager.getInstance();
        tm.addTask(metadataTask);
    }


    /**
     * Returns every open CodeEditor whose tab label equals, ignoring case, either the measure name
     * alone or "AV.MEASURE". For example, the key "SALES_AV.PROFIT" matches tabs labelled "profit"
     * or "Sales_Av.Profit". The key is split into two names only when IdentifierElement finds
     * exactly two parts.
     */
    private List<CodeEditor> findCodeEditors(String objectQualifiedName) {
        EditorManager em = EditorManager.getEditorManager();
        List<Editor> editors = em.getAllEditors();
        List<CodeEditor> result = new ArrayList();
        String AVName = "";
        String measureName = "";

        // Split the qualified name into analytic view and measure names
        IdentifierElement cubeMeasure = new IdentifierElement(objectQualifiedName);
        if (cubeMeasure.getCount() == 2) {
            AVName = cubeMeasure.getFirst();
            measureName = cubeMeasure.getSecond();
        }
        Iterator it = editors.iterator();
        while (it.hasNext()) {
            Editor ed = (Editor)it.next();
            String editorLabel = ed.getTabLabel();
            if (ed instanceof CodeEditor && ((editorLabel.equalsIgnoreCase(measureName)) || (editorLabel.equalsIgnoreCase(String.format("%s.%s", AVName,
                                                                                                            measureName))))) {
              result.add((CodeEditor)ed);
            }
        }
        return result;
    }

    /**
     * Supplies the parser's context: the node's schema and analytic view, plus a fixed
     * MEASURE_EXPRESSION context.
     */
    private Properties buildProperties (CalculatedMeasureNode node) {
         Properties props = new Properties();
         props.setProperty("SCHEMA", node.getSchemaName());
         props.setProperty("CUBE", node.getAVName());
         props.setProperty("CONTEXT", "MEASURE_EXPRESSION");
         return props;
    }

}
