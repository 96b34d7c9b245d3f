/*
 * Modal dialog over the IDE main window whose whole content is a validation panel; it registers
 * itself with that panel so the panel's Close button can dispose it, and opens centred at a fixed
 * 800 by 600.
 */
package oracle.hcs.validation;

import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.util.MiscUtils;
import oracle.ide.Ide;

/**
 * Dialog for showing Hierarchy Objects Validation results
 */
public class HCSValidationDialog extends JDialog {
	private HCSValidationPanel hierarchyValidationPanel;
	private String owner;
	private DBObject dbObject;
	
	public HCSValidationDialog(String title, HCSValidationPanel dimensionValidationPanel, String owner, DBObject dbObject) {
		super ( Ide.getMainWindow(), title, true );
		this.hierarchyValidationPanel = dimensionValidationPanel;
		this.owner = owner;
		this.dbObject = dbObject;
		
		// Must run before the dialog is shown, because the panel's Close listener calls dispose on
		// this reference.
		hierarchyValidationPanel.setOwningDialog( this );
		setContentPane( dimensionValidationPanel );
		
		// The size is also the minimum, so the user can enlarge the dialog but never shrink it.
		final Dimension SIZE = new Dimension( 800, 600 );
		setSize( SIZE ); 
		setMinimumSize( SIZE );
		// Centring repeats the 800 and 600 literals, so a size change must be made here too.
		setBounds( MiscUtils.centerWindow( Ide.getMainWindow(), 800, 600 ) );
	}
}
