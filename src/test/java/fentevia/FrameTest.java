/*
 * Tests drive the Swing Frame through its public fields, acting as a user would. Buttons are
 * clicked from a helper thread, so a modal file chooser or message dialog can be found by its
 * title and answered on the event thread while the test keeps running. Each test starts and ends
 * with no config file and no open windows, because the Frame reads and writes that file in the
 * working directory and the file carries over from one Frame to the next. The quit test installs a
 * security manager that turns System.exit into an exception, so the JVM keeps running and the
 * saved config can be checked.
 */
package fentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window as a user would. Runs in Surefire's working directory under target/, where
 * FenteVia.cfg is read and written.
 */
public class FrameTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The path is relative, so it resolves against the working directory, the same file the Frame
     * loads when it is constructed.
     */
    private final File cfg = new File("FenteVia.cfg");

    /**
     * Runs before and after every test so that a config file or window left by one test cannot
     * change the next; deleting a file that does not exist just returns false.
     */
    @Before
    @After
    public void clean()
    {
        cfg.delete();
        // Disposing every window keeps later Frame.getFrames lookups and dialog searches from
        // picking up a frame or dialog opened by an earlier test.
        for (Window w : Window.getWindows())
        {
            w.dispose();
        }
    }

    /** Clicks on the event thread from another thread, so a modal dialog can be answered. */
    private Thread click(JButton button)
    {
        // doClick runs the button handler synchronously, and a handler that opens a modal dialog
        // blocks invokeAndWait until that dialog closes. Clicking on a separate thread leaves the
        // test thread free to find and answer the dialog; the returned thread ends once the dialog
        // is closed.
        Thread t = new Thread(() ->
        {
            try
            {
                SwingUtilities.invokeAndWait(button::doClick);
            } catch (Exception e)
            {
                // The wrapped exception ends only the helper thread and does not reach the test
                // thread, so a failure here shows up as a later assertion failure.
                throw new RuntimeException(e);
            }
        });
        t.start();
        return t;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 seconds), for a showing JDialog whose title
     * matches exactly.
     */
    private JDialog dialog(String title) throws InterruptedException
    {
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void startShowsWindowFilledFromConfig() throws Exception
    {
        FenteVia.main(new String[0]);
        // main shows the Frame with setVisible, so the first showing frame is the one it created.
        Frame f = (Frame) Arrays.stream(java.awt.Frame.getFrames()).filter(Window::isShowing).findFirst().get();
        assertEquals("HTML Include", f.getTitle());
        // clean deleted the config, so these are the defaults: a template name and two empty
        // directory fields.
        assertEquals("template.html", f.jTextField_templ.getText());
        assertEquals("", f.jTextField_src.getText());
        assertEquals("", f.jTextField_dest.getText());
        assertEquals(16, f.jButton_dest.getIcon().getIconWidth());

        // Config lines fill the template, source and destination fields in that order; with no
        // third line, the destination stays empty.
        Files.writeString(cfg.toPath(), "t.html\n/src\n");
        f = new Frame();
        assertEquals("t.html", f.jTextField_templ.getText());
        assertEquals("/src", f.jTextField_src.getText());
        assertEquals("", f.jTextField_dest.getText());
    }

    @Test
    public void browseSetsAbsolutePathOrKeepsFieldOnCancel() throws Exception
    {
        Frame f = new Frame();
        File templ = tmp.newFile("t.html");
        // The field holds a directory, and the chooser opens in it, as the next assertion checks.
        f.jTextField_templ.setText(tmp.getRoot().getPath());
        Thread t = click(f.jButton_templ);
        // The JFileChooser is component 0 of the dialog's content pane.
        JFileChooser chooser = (JFileChooser) dialog("Choose template file").getContentPane().getComponent(0);
        assertEquals(tmp.getRoot(), chooser.getCurrentDirectory());
        SwingUtilities.invokeAndWait(() ->
        {
            chooser.setSelectedFile(templ);
            chooser.approveSelection();
        });
        // The join timeout keeps a dialog that never closed from hanging the test; the assertion
        // after it then fails instead.
        t.join(5000);
        assertEquals(templ.getAbsolutePath(), f.jTextField_templ.getText());

        // Cancelling a chooser must leave the field's existing text unchanged.
        f.jTextField_src.setText("kept");
        t = click(f.jButton_src);
        JFileChooser dirs = (JFileChooser) dialog("Choose source directory").getContentPane().getComponent(0);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, dirs.getFileSelectionMode());
        SwingUtilities.invokeAndWait(dirs::cancelSelection);
        t.join(5000);
        assertEquals("kept", f.jTextField_src.getText());

        t = click(f.jButton_dest);
        JFileChooser dest = (JFileChooser) dialog("Choose destination directory").getContentPane().getComponent(0);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, dest.getFileSelectionMode());
        SwingUtilities.invokeAndWait(() ->
        {
            dest.setSelectedFile(tmp.getRoot());
            dest.approveSelection();
        });
        t.join(5000);
        assertEquals(tmp.getRoot().getAbsolutePath(), f.jTextField_dest.getText());
    }

    @Test
    public void includeWritesHtmlPagesAndReportsCount() throws Exception
    {
        // Only page.html is expected in dest: notes.txt is skipped by its extension, and dir.html
        // is skipped because it is a directory. The body tag lines are dropped and only "hello"
        // replaces ##CONTENT##.
        File templ = tmp.newFile("template.html");
        Files.writeString(templ.toPath(), "<h1>##FILENAME##</h1>\n##CONTENT##\n");
        File src = tmp.newFolder("src");
        File dest = tmp.newFolder("dest");
        Files.writeString(new File(src, "page.html").toPath(), "<body>\nhello\n</body>\n");
        Files.writeString(new File(src, "notes.txt").toPath(), "<body>\nno\n</body>\n");
        new File(src, "dir.html").mkdir();

        Frame f = new Frame();
        f.jTextField_templ.setText(templ.getPath());
        f.jTextField_src.setText(src.getPath());
        f.jTextField_dest.setText(dest.getPath());
        Thread t = click(f.jButton_include);
        // showMessageDialog uses "Message" as its default title.
        JDialog d = dialog("Message");
        JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
        assertEquals("Processed 1 Files.", pane.getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        t.join(5000);
        assertEquals(List.of("page.html"), Arrays.asList(dest.list()));
        assertEquals("<h1>page.html</h1>\nhello\n", Files.readString(new File(dest, "page.html").toPath()));

        // An empty source field reports 0 files rather than raising an error.
        f.jTextField_src.setText("");
        t = click(f.jButton_include);
        d = dialog("Message");
        assertEquals("Processed 0 Files.", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        t.join(5000);
    }

    @Test
    public void quitAndClosingSaveConfigForNextStart() throws Exception
    {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission except exit, where it throws with the status in the message, so
        // the test can check that the status was 0 and the JVM keeps running.
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission perm)
            {
            }

            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            Frame f = new Frame();
            f.jTextField_templ.setText("/a/t.html");
            f.jTextField_src.setText("/a/src");
            f.jTextField_dest.setText("/a/dest");
            try
            {
                // The quit handler runs on this thread, so the SecurityException from exit
                // propagates straight out of doClick.
                f.jButton_quit.doClick();
                fail("Quit did not exit");
            } catch (SecurityException e)
            {
                assertEquals("exit 0", e.getMessage());
            }
            // Quit saves the three fields, one per line, in template, source, destination order.
            assertEquals(List.of("/a/t.html", "/a/src", "/a/dest"), Files.readAllLines(Paths.get("FenteVia.cfg")));

            f = new Frame();
            assertEquals("/a/src", f.jTextField_src.getText());
            f.jTextField_dest.setText("/b/dest");
            try
            {
                // A closing event must save the config and exit, just as Quit does.
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                fail("Closing did not exit");
            } catch (SecurityException e)
            {
                assertEquals("exit 0", e.getMessage());
            }
            assertFalse(f.isShowing());
            // A fresh Frame loads the changed destination, which shows that closing the window
            // saved it.
            assertEquals("/b/dest", new Frame().jTextField_dest.getText());
        } finally
        {
            // Restored in finally so later tests and the test runner can exit normally.
            System.setSecurityManager(before);
        }
    }
}
