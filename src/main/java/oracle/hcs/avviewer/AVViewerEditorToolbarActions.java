/*
 * Builds the viewer's pin and refresh toolbar controls as actions local to one editor. Each
 * controller adds its control to the editor's fixed top toolbar in its constructor, so
 * initToolbarActions needs the editor's context to be set already. Pinning flips the node's pinned
 * flag, which the editor checks before closing other viewers. Refresh asks the metadata cache for
 * the current schema.
 */
package oracle.hcs.avviewer;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.util.Logger;
import oracle.hcs.db.HCSMetadataCache;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.resource.IdeArb;
import oracle.javatools.icons.OracleIcons;

public class AVViewerEditorToolbarActions
{
	/**
	 * Command IDs are found or created once when the class loads and are shared by every editor.
	 */
	static final int PIN_VIEWER_CMD_ID = Ide.findOrCreateCmdID("Pin_Viewer");
	static final int REFRESH_VIEWER_CMD_ID = Ide.findOrCreateCmdID("Refresh_Viewer");

	private AVViewerEditor editor;

	public AVViewerEditorToolbarActions(AVViewerEditor oracleviewerEditor)
	{
		this.editor = oracleviewerEditor;
	}

	public void initToolbarActions()
	{
		IdeAction actionPin = IdeAction.findOrCreate(PIN_VIEWER_CMD_ID, null,
				IdeArb.getString(28), null, null, OracleIcons.getIcon("pin.png"), null, true);
		// newLocalAction gives this editor its own action bound to it, and the controller is
		// attached to that copy.
		actionPin = actionPin.newLocalAction(this.editor);
		actionPin.addController(new PinActionController(actionPin));

		IdeAction refreshAction = IdeAction.findOrCreate(REFRESH_VIEWER_CMD_ID, null,
				IdeArb.getString(325), null, null, OracleIcons.getIcon("refresh.png"), null, true);
		refreshAction = refreshAction.newLocalAction(this.editor);
		refreshAction.addController(new RefreshActionController(refreshAction));
	}

	private class PinActionController extends AbstractAVViewerEditorController
	{
		private ToggleToolButton pinToggle;

		public PinActionController(IdeAction action)
		{
			this.pinToggle = new ToggleToolButton(action);

			// Initial state and icon follow the node's pinned flag, so a node that is already
			// pinned shows as pinned.
			ViewerNode node = (ViewerNode)AVViewerEditorToolbarActions.this.editor.getContext().getNode();
			boolean pinned = node.getPinned();
			action.setState(pinned);
			if (!pinned)
				this.pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
			else {
				this.pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
			}

			AVViewerEditorToolbarActions.this.editor.getFixedTopMargin().add(this.pinToggle);
		}

		public boolean handleEvent(IdeAction action, Context context)
		{
			ViewerNode node = (ViewerNode)AVViewerEditorToolbarActions.this.editor.getContext().getNode();
			// Toggles the flag on the node itself; findEditorsToClose reads it to spare pinned
			// viewers.
			boolean pinned = !node.getPinned();
			node.setPinned(pinned);
			action.setState(pinned);
			if (!pinned)
				this.pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
			else {
				this.pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
			}
			return true;
		}
	}

	private class RefreshActionController extends AbstractAVViewerEditorController {
		public RefreshActionController(IdeAction action) {
			AVViewerEditorToolbarActions.this.editor.getFixedTopMargin().add(action);
		}

		public boolean handleEvent(IdeAction ideAction, Context context) {
			// Takes the node from the event's context rather than from the editor's context.
			AVViewerNode node = (AVViewerNode) context.getNode();
			try {
				String cn = node.getConnectionName();
				String sn = node.getSchemaName();

				// The returned schema is discarded here.
				HCSMetadataCache.getUpdatedSchema(cn, sn);
			}
			catch (Exception e) {
				// Errors are logged, and the event is still reported as handled.
				Logger.severe(AVViewerEditorToolbarActions.class, e);
			}

			return true;
		}
	}
}
