/*
 * A text field that checks its text again once typing pauses. Each document insert, remove or
 * attribute change restarts one 500 ms Swing timer that does not repeat. When the timer fires, the
 * text goes to the supplied SourceValidator, and a null result marks the field valid. The result
 * is then handed to a SourceValidationController, which either shows a light red error popup
 * beside the field or hides it. isSourceValid reports the last finished check, so it can lag up to
 * half a second behind what was typed.
 */
package oracle.hcs.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text Field with support for delayed validation behavior and tooltips.  Use
 * a passed in validator.
 */

public class SourceTextField extends JTextField {
  /**
   * Starts false and stays false until a check returns no message; it is reset to false at the
   * start of every check.
   */
  private boolean currentlyValid;
  private SourceValidationController controller;
  private Timer timer;
  private SourceValidator sourceValidator;

  public SourceTextField(SourceValidator sourceValidator) {
    super();
    this.sourceValidator = sourceValidator;
    // All three document events go through validateText, so every edit pushes the pending check
    // back.
    getDocument().addDocumentListener(new DocumentListener() {
          public void insertUpdate(DocumentEvent e) {
            validateText();
          }

          public void removeUpdate(DocumentEvent e) {
            validateText();
          }

          public void changedUpdate(DocumentEvent e) {
            validateText();
          }
        
      });
    if (true) {
      controller = new SourceValidationController(this);
      // The popup's x is measured from the field's right edge and its y from its top. A field at
      // screen position (100,200) that is 300 wide puts the popup at (100+300-120, 200+20) =
      // (280,220), overlapping the field's right side.
      controller.setyOffset(20);
      controller.setXOffset(-120);
    }
  }

    /**
     * Calling restart during a burst of edits cancels the earlier countdown, so only the text left
     * after the last edit is validated.
     */
    public void validateText() {
    // Restart the timer to pick up the new text
    getTimer().restart();
  }

  public boolean isSourceValid() {
    return currentlyValid;
  }

  protected void showValidationMessage(String errorMessage) {
    if (controller != null) {
      controller.showError(errorMessage);
    }
  }

  public void showPopupMessage(String msg) {
    if (controller != null) {
      controller.showTooltip(msg, null);
    }
  }

  public void hidePopup() {
    if (controller != null) {
      controller.hidePopup();
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Hiding first also resets the background to white, so an error tint or popup does not outlast
    // an enable or disable.
    if (controller != null) {
      controller.hidePopup();
    }
    super.setEnabled(enabled);
  }

  /**
   * Created on first use. Because it does not repeat, the validation action runs once per restart,
   * on the event dispatch thread.
   */
  protected Timer getTimer() {
    if (timer == null) {
      ActionListener al = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            showValidationMessage(getValidationMessage());
          }
        };
      timer = new Timer(500, al);
      timer.setRepeats(false);
    }
    return timer;
  }

  /** Get a new validation message.  Also, stop the running timer since we
   * are validating.
 */
  private String getValidationMessage() {
    currentlyValid = false;
    // The check is already running here, so stopping the timer cancels any restart made in the
    // meantime.
    this.getTimer().stop();
    String text = getText();
    // A null result means valid. Null or not, the result goes on to showValidationMessage.
    String errorMessage = sourceValidator.validateSource(text);
    if (errorMessage == null)
      currentlyValid = true;
    return errorMessage;
  }


}
