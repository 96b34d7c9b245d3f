// Stand-in for SQL Developer's asynchronous editor: loads its content, then switches its GUI to it.
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.Context;

public abstract class AsynchronousEditor extends Editor {
    private final JPanel holder = new JPanel(new BorderLayout());

    protected AsynchronousEditor() {
        holder.add(new JLabel("Loading..."), BorderLayout.CENTER);
    }

    @Override
    public void open() {
        // Here open loads the content by calling getEditorContent on the calling thread and waits
        // for it, unlike SQL Developer's asynchronous editor, which loads it in the background.
        getEditorContent(getContext());
        openImpl(true);
        editorReady();
    }

    @Override
    public void close() {
        closeImpl(true);
        super.close();
    }

    public void openImpl(boolean open) {
    }

    public void closeImpl(boolean closeAll) {
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        doSetContext(context);
    }

    @Override
    public Component getGUI() {
        return holder;
    }

    protected abstract boolean isContentModelLoaded();

    protected abstract Component getGUIComponent();

    protected abstract void getEditorContent(Context context);

    protected abstract void doSetContext(Context context);

    protected void editorReady() {
    }

    protected void switchEditorGuiInUiThread(Component gui) {
        Runnable r = () -> {
            holder.removeAll();
            holder.add(gui, BorderLayout.CENTER);
            holder.revalidate();
            holder.repaint();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
