package oracle.hcs.util;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public class MultiLineTextArea extends JTextArea {
	
	/**
	 * Creates a read-only, word-wrapping text area.
	 * @param text
	 * @param rows
	 * @param columns
	 */
	public MultiLineTextArea( String text, int rows, int columns ){
		super( text, rows, columns );
		initialize();
	}
	
	public MultiLineTextArea( String text ){
		super( text );
		initialize();
	}
	
	/**
	 * Set up the UI properties.
	 */
	private void initialize(){
		setEditable( false );
		setLineWrap( true );
		setWrapStyleWord( true );
		setBorder( null );
		// A label's background makes the read-only text look like a label. Not focusable, so
		// tabbing skips it.
		setBackground( new JLabel().getBackground() );
		setFocusable( false );
	}
}
