/*
 * Shows an analytic view's data in an IDE editor tab and keeps that tab in step with the metadata
 * cache. init runs only while no panel exists. It looks up the view for the node's connection,
 * schema and name, presets which measures are selected, builds the panel and registers this editor
 * as a cache listener, and closeImpl unregisters it. Opening the editor or receiving an update
 * closes other unpinned viewers of this type. metadataUpdated reloads the panel, or closes the tab
 * when the view has disappeared.
 */
package oracle.hcs.avviewer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.util.Logger;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.MetadataUpdateListener;
import oracle.hcs.metadata.HCSSchema;
import oracle.ide.Context;
import oracle.ide.editor.AsynchronousEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class AVViewerEditor extends AsynchronousEditor implements MetadataUpdateListener {
	public static final String TYPE = "oracle.hcs.avviewer.AVViewerEditor";
	private static final String OBJECT_TYPE=HCSArb.get("AV_DATA_VIEWER_AV_TYPE");

	/**
	 * Built once by init and null until then, which keeps isContentModelLoaded false and makes
	 * getGUIComponent return null.
	 */
	private AVViewerPanel panel;

	/**
	 * Created lazily by getFixedTopMargin; the pin and refresh controllers add their controls to
	 * it.
	 */
	private oracle.ide.controls.Toolbar toolbar;

	private AVViewerEditorToolbarActions actions;


	/**
	 * Does work only on open; unregistering from the cache happens in closeImpl.
	 */
	public void openImpl(boolean open) {
		if (open) {
			closeOtherEditors();
			initToolbar();
		}
	}

	public void closeImpl(boolean closeAll)
	{
		super.closeImpl(closeAll);
		// Uses the same connection and schema names that init registered with, so the listener
		// added there is the one removed.
		AVViewerNode avnode = (AVViewerNode) this.getContext().getNode();
		HCSMetadataCache.removeUpdateListener(avnode.getConnectionName(), avnode.getSchemaName(), this);
	}

	private void initToolbar()
	{
		actions = new AVViewerEditorToolbarActions(this);
		actions.initToolbarActions();
	}


	public void update(Object observed, UpdateMessage message) {
		closeOtherEditors();
	}

	/**
	 * If any editors share this context, only they are filtered; otherwise every open editor is.
	 * Either way, findEditorsToClose keeps just other unpinned viewers of this type.
	 */
	private void closeOtherEditors()
	{
		EditorManager em = EditorManager.getEditorManager();
		List sameCtx = em.findEditors(this.getContext());

		if (sameCtx.size() > 0)
			em.closeEditors(findEditorsToClose(sameCtx));
		else
			em.closeEditors(findEditorsToClose(em.getAllEditors()));
	}

	/**
	 * An empty input returns the shared empty list. The type test runs first, so the cast to
	 * ViewerNode is reached only for editors of this viewer type, and pinned viewers are left
	 * open.
	 */
	private List<Editor> findEditorsToClose(List<Editor> editors)
	{
		if (editors.size() == 0)
			return Collections.EMPTY_LIST;
		List<Editor> toClose = new ArrayList();
		for (Editor editor : editors)
			if ((editor.getType().equalsIgnoreCase("oracle.hcs.avviewer.AVViewerEditor"))
					&& (editor != this) && (!((ViewerNode)editor.getContext().getNode()).getPinned()))
				toClose.add(editor);
		return toClose;
	}

	/**
	 * Creates one toolbar per editor on first call and returns that same instance afterwards.
	 */
	public oracle.ide.controls.Toolbar getFixedTopMargin()
	{
		if (toolbar == null)
		{
			toolbar = new oracle.ide.controls.Toolbar();
		}
		return toolbar;
	}

	public String getTabLabel()
	{
		AVViewerNode avnode = (AVViewerNode) this.getContext().getNode();
		// For a view named SALES_AV this yields "SALES_AV <localized type> Data".
		return String.format(("%s %s Data"), avnode.getAVName(), OBJECT_TYPE);
	}

	protected void init() throws Exception {
		AVViewerNode avnode = (AVViewerNode) getContext().getNode();

		// Stops a second panel from being built, or the listener from being registered twice, if
		// init runs again.
		if (this.panel == null)
		{	
			String cn=avnode.getConnectionName();
			String sn=avnode.getSchemaName();
			String an=avnode.getAVName();
			AnalyticView av = HCSMetadataCache.getUpdatedSchema(cn,sn).findAV(an);

			AVCalculatedMeasure[] cmeasures = av.getCalculatedMeasures();
			AVBaseMeasure m;
			// Calculated measures are deselected first, then the plain measures are selected.
			for (AVCalculatedMeasure measure : cmeasures) {
				m = (AVBaseMeasure)measure;
				m.setSelected(false);
			}
			AVMeasure[] measures = av.getMeasures();
			// cnt is tested before it is incremented, so measures at positions 0 through 5 are
			// selected. That is six in all, or every measure if there are fewer.
			int cnt = 0;
			for (AVMeasure m2 : measures) {
				m2.setSelected(true);
				if(cnt==5)
					break;
				cnt++;
			}

			this.panel = new AVViewerPanel(null, (OracleDatabaseImpl)avnode.getDatabase(), av);

			// Registered only after the panel exists; metadataUpdated ignores events while panel
			// is null.
			HCSMetadataCache.addUpdateListener(cn,sn, this);
		}
	}

	protected boolean isContentModelLoaded()
	{
		return this.panel != null;
	}

	protected Component getGUIComponent()
	{
		return (this.panel != null) ? this.panel : null;
	}

	protected void getEditorContent(Context context)
	{
		try
		{
			// Failures are printed and swallowed, leaving panel null so the content stays
			// unloaded.
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void doSetContext(Context context) {
	}

	protected void editorReady()
	{
		super.editorReady();
		if (this.panel != null) {
			// Installs the built panel as the editor's GUI on the UI thread.
			switchEditorGuiInUiThread(this.panel);
		}
	}

	/**
	 * Does nothing until init has built the panel.
	 */
	public void metadataUpdated(HCSSchema schema)
	{

		AVViewerNode avnode = (AVViewerNode) this.getContext().getNode();		
		if (this.panel != null)
		{
			String an = avnode.getAVName();

			AnalyticView av = schema.findAV(an);
			// The view no longer exists in the updated schema, so this tab is closed.
			if (av == null)
			{
				EditorManager.getEditorManager().closeEditors(
						Collections.singletonList(this));
			} 
			else
			{
				av = schema.findAV(an);
				try {
					// Reload failures are logged, not rethrown.
					this.panel.reload((OracleDatabaseImpl) avnode.getDatabase(), av);
				} catch (Exception e) {
					Logger.severe(AVViewerEditor.class, e);
				}
			}
		}
	}

	public void metadataCleared()
	{
	}

	public HelpInfo getHelpInfo()
	{
		return new HelpInfo("av_data_viewer");
	}
}
