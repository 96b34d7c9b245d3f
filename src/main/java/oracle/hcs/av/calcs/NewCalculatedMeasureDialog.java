/*
 * Modal dialog that collects the name, description, caption and format of a new calculated measure
 * through a NewCalcMeasurePanel. The OK, Cancel and Help buttons and the Escape, F1 and Help keys
 * all send action commands to the single actionPerformed handler. The constructor sets the
 * provider before building the layout, because init hands it to the panel. A caller shows the
 * dialog, which blocks because it is modal, then checks isOKSelected before reading the getters,
 * which forward to the panel.
 */
package oracle.hcs.av.calcs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBObjectProvider;

public class NewCalculatedMeasureDialog extends JDialog implements ActionListener
{
	/**
	 * Becomes true only when OK passes name validation; Cancel and Escape set it back to false.
	 */
	private boolean isOK = false;

	private final String OK_COMMAND = "OK_ID";
	private final String CANCEL_COMMAND = "CANCEL_ID";
	private final String HELP_COMMAND = "HELP_ID";
	private NewCalcMeasurePanel calcMeasPanel;
	private DBObjectProvider provider;

	public NewCalculatedMeasureDialog(AnalyticView av, DBObjectProvider prov)
	{
		super(Ide.getMainWindow(), HCSArb.getString("CALC_MEASURE_CREATE_DIALOG_TITLE"), true);
		// Must be assigned before init, which passes the provider to the panel's constructor.
		provider = prov;
		init(av);
	}

	private void init(AnalyticView av)
	{
		setMinimumSize(new Dimension(410, 245));
		setLayout(new BorderLayout());

		calcMeasPanel = new NewCalcMeasurePanel(av, provider);
		// The help topic is registered on the panel, and the Help handler later shows help for
		// that same panel.
		HelpSystem.getHelpSystem().registerTopic(calcMeasPanel, "av_create_calc_measure");
		add(calcMeasPanel, BorderLayout.NORTH);
		
		// Add OK button.
		JButton okButton = new JButton(HCSArb.get("DIALOG_OK_BUTTON_TEXT"));
		okButton.setName("btnOK");
		okButton.setActionCommand(OK_COMMAND);
		okButton.addActionListener(this);
		okButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("DIALOG_OK_BUTTON_TEXT")));
		// Pressing Enter triggers the default button, so Enter goes through the same validation as
		// clicking OK.
		getRootPane().setDefaultButton(okButton);

		// Add CANCEL button.
		JButton cancelButton = new JButton(HCSArb.get("DIALOG_CANCEL_BUTTON_TEXT"));
		cancelButton.setName("btnCancel");
		cancelButton.setActionCommand(CANCEL_COMMAND);
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("DIALOG_CANCEL_BUTTON_TEXT")));

		// Add HELP button.
		JButton helpButton = new JButton(StringUtils.stripMnemonic(HCSArb.get("DIALOG_HELP_BUTTON_TEXT")));
		helpButton.setName("btnHelp");
		helpButton.setActionCommand(HELP_COMMAND);
		helpButton.addActionListener(this);
		helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("DIALOG_HELP_BUTTON_TEXT")));
				
		DialogButtonBar buttonBar = new DialogButtonBar();
		buttonBar.setBorder(new EmptyBorder(10, 4, 5, 5));
		buttonBar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
		buttonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
		buttonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
		add(buttonBar, BorderLayout.SOUTH);

		registerKeyboardActions();
	}

	private void registerKeyboardActions()
	{
		// Registering on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work
		// whichever child component has focus.
		JComponent contentPane = getRootPane();

		// Register Esc key.
		contentPane.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Register F1 and Help keys.
		contentPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Both F1 and the Help key send HELP_COMMAND, so they behave exactly like the Help button.
        contentPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Buttons and keyboard actions share these command strings; the comparison ignores case.
		if (command.equalsIgnoreCase(OK_COMMAND))
		{
			// If validation fails, the dialog stays open and isOK keeps its previous value.
			if (calcMeasPanel.validateMeasureName())
			{
				isOK = true;
				// Hiding the dialog ends the modal wait of the caller's setVisible(true).
				setVisible(false);
			}
		}
		else if (command.equalsIgnoreCase(CANCEL_COMMAND))
		{
			isOK = false;
			setVisible(false);
		}
		else if (command.equalsIgnoreCase(HELP_COMMAND))
		{
			HelpSystem.getHelpSystem().showHelp(calcMeasPanel);
		}
	}

	/**
	 * These getters read the panel's current fields, so they are meaningful only after OK has been
	 * confirmed.
	 */
	public String getMeasureName()
	{
		return calcMeasPanel.getMeasureName();
	}

	public String getDescription()
	{
		return calcMeasPanel.getDescription();
	}

	public String getCaption()
	{
		return calcMeasPanel.getCaption();
	}

	public String getMeasureFormat()
	{
		return calcMeasPanel.getMeasureFormat();
	}

	public boolean isOKSelected()
	{
		return isOK;
	}

}
