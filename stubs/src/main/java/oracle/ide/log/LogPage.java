// Stand-in for SQL Developer's log page: keeps the messages logged to it and shows them under the main window.
package oracle.ide.log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;

public class LogPage {
    private final List<String> messages = new ArrayList<>();
    private JTextArea area;
    private JScrollPane gui;

    public void log(String message) {
        synchronized (this) {
            messages.add(message);
        }
        refresh();
    }

    public void clearAll() {
        synchronized (this) {
            messages.clear();
        }
        refresh();
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    public LogPage getLogPageView() {
        return this;
    }

    private void refresh() {
        if (area != null) {
            String text = String.join("\n", getMessages());
            SwingUtilities.invokeLater(() -> area.setText(text));
        }
    }

    /** Shows the messages in a pane at the bottom of the main window. */
    public void show() {
        JFrame frame = Ide.getMainWindow();
        if (frame == null) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            if (gui == null) {
                area = new JTextArea();
                area.setEditable(false);
                gui = new JScrollPane(area);
                gui.setPreferredSize(new Dimension(600, 120));
            }
            frame.getContentPane().add(gui, BorderLayout.SOUTH);
            frame.getContentPane().revalidate();
            refresh();
        });
    }

    public void close() {
        JFrame frame = Ide.getMainWindow();
        if (frame != null && gui != null) {
            SwingUtilities.invokeLater(() -> {
                frame.getContentPane().remove(gui);
                frame.getContentPane().revalidate();
            });
        }
    }
}
