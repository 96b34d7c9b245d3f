/*
 * Builds a NewCalcMeasurePanel on the event thread over SALES_AV loaded from the database. It
 * types names into the name field and reads back the name, caption, description, format and the
 * outcome of validateMeasureName. typeName sets the text and delivers a focus-lost event on the
 * event thread, which is when the panel takes up the typed name. refusal() runs validation from a
 * pool thread through invokeAndWait. That way the modal message box it may open can be found and
 * closed from the test thread, and its message returned.
 */
package oracle.hcs.av.calcs;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.hcs.EventThread;
import oracle.hcs.av.model.AnalyticView;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The page of the "New calculated measure" dialog: proposed name, derived caption and description, and the name checks of OK. */
class NewCalcMeasurePanelTest {
    /**
     * Assigned on the event thread in the BeforeEach method, and read by the tests only after
     * invokeAndWait has returned.
     */
    private NewCalcMeasurePanel panel;

    @BeforeEach
    void newPanelOnSalesView() throws Exception {
        AnalyticView view = (AnalyticView) load("ANALYTIC VIEW", "SALES_AV");
        SwingUtilities.invokeAndWait(() -> panel = new NewCalcMeasurePanel(view, DB));
        // Two empty invokeAndWait rounds drain the events the constructor queued, and any those
        // queue in turn, so the proposed name is in place before a test reads it.
        for (int flush = 0; flush < 2; flush++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    private void typeName(String name) throws Exception {
        JTextField field = EventThread.find(panel, JTextField.class, k -> "nameField".equals(k.getName()));
        SwingUtilities.invokeAndWait(() -> {
            field.setText(name);
            // Calling focusLost directly needs no real focus change; the panel handles it as if
            // the user had left the field.
            panel.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
    }

    @Test
    void proposesAFreeNameAndTakesTheTypedValues() throws Exception {
        // CALCULATED_MEASURE1 is proposed as the free name. Caption and description default to
        // that name, and the format starts empty.
        assertEquals("CALCULATED_MEASURE1", panel.getMeasureName());
        assertEquals("CALCULATED_MEASURE1", panel.getCaption());
        assertEquals("CALCULATED_MEASURE1", panel.getDescription());
        assertEquals("", panel.getMeasureFormat());
        typeName("sales_ytd");
        SwingUtilities.invokeAndWait(() -> EventThread.find(panel, JComboBox.class, k -> "measureFormat".equals(k.getName())).setSelectedIndex(1));
        // The typed sales_ytd comes back upper-cased as SALES_YTD.
        assertEquals("SALES_YTD", panel.getMeasureName());
        assertEquals("FML999G999G999G999G990D00", panel.getMeasureFormat());
        assertTrue(panel.validateMeasureName());
    }

    @Test
    void okRejectsInvalidAndTakenNames() throws Exception {
        // The names are refused in turn: empty, starting with a digit, too long, a base measure's
        // name and a calculated measure's name. Clashes are detected after upper-casing, for
        // example sales against SALES.
        typeName("");
        assertEquals("The name \"\" is not valid. Suggested name: CALCULATED_MEASURE2", refusal());
        typeName("1ST_MEASURE");
        assertEquals("The name \"1ST_MEASURE\" is not valid. Suggested name: CALCULATED_MEASURE2", refusal());
        // 129 characters is one past the 128 limit the message names.
        typeName("M".repeat(129));
        assertEquals("The name \"" + "M".repeat(129) + "\" is longer than 128 characters.", refusal());
        typeName("sales");
        assertEquals("A base measure named SALES already exists.", refusal());
        typeName("sales_prior_period");
        assertEquals("A calculated measure named SALES_PRIOR_PERIOD already exists.", refusal());
    }

    private String refusal() throws Exception {
        // Windows already open are recorded so that only a box opened by this validation is
        // matched.
        List<Window> before = List.of(Window.getWindows());
        // Validation runs off the test thread. If it shows a modal box, invokeAndWait blocks until
        // that box closes, so the test thread must stay free to find and close it.
        CompletableFuture<Boolean> valid = CompletableFuture.supplyAsync(() -> {
            FutureTask<Boolean> validate = new FutureTask<>(panel::validateMeasureName);
            try {
                SwingUtilities.invokeAndWait(validate);
                return validate.get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The box looked for is a new JDialog whose first content component is a JOptionPane. A
        // null result means no such box was matched.
        JDialog shown = EventThread.opened(before, JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane, valid);
        if (shown != null) {
            JOptionPane pane = (JOptionPane) shown.getContentPane().getComponent(0);
            // Setting the pane's value closes the box and lets validateMeasureName return, which
            // must be false for a refused name.
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
            assertEquals(false, valid.get(5, TimeUnit.SECONDS));
            return String.valueOf(pane.getMessage());
        }
        // With no box, the outcome is reported as "accepted: true" or "accepted: false". No
        // refusal message equals that, so a test expecting a message fails and shows the outcome.
        return "accepted: " + valid.get(1, TimeUnit.SECONDS);
    }
}
