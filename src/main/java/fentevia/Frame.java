/*
 * Builds a window where the user picks a template file, a source directory and a destination
 * directory, then runs the include step on them. Each of the three text fields has a chooser
 * button, and the field text is the only state the handlers share. The constructor restores the
 * fields from FenteVia.cfg in the working directory. Include passes the three texts to
 * Include.include and reports how many files it listed. Quit and closing the window both write the
 * fields back to FenteVia.cfg, in the order they are read, and then end the program.
 */
package fentevia;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Frame lets the user choose a template file, a source directory and a
 * destination directory and then runs {@link Include#include}.
 * The chosen values are kept in FenteVia.cfg between runs.</p>
 */
public class Frame extends JFrame
{

    JPanel contentPane;
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel1 = new JPanel();
    JTextField jTextField_templ = new JTextField();
    JButton jButton_templ = new JButton();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JTextField jTextField_src = new JTextField();
    JButton jButton_src = new JButton();
    JTextField jTextField_dest = new JTextField();
    JButton jButton_dest = new JButton();
    JButton jButton_include = new JButton();
    JButton jButton_quit = new JButton();
    JPanel jPanel5 = new JPanel();
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    JLabel jLabel2 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel7 = new JPanel();
    JLabel jLabel3 = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel8 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();

    //Construct the frame
    public Frame()
    {
        // Makes sure window events reach processWindowEvent below, which turns a close into the
        // same save-and-exit path as Quit.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            // Any failure while building the components is only printed, so the frame still exists
            // but may be partly laid out.
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception
    {
        // GridLayout uses the row count when it is nonzero, so the four panels added below give 4
        // rows of (4+4-1)/4 = 1 column, and the column setting has no visible effect.
        gridLayout1.setRows(4);
        gridLayout1.setColumns(2);
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(gridLayout1);
        this.setSize(new Dimension(300, 250));
        this.setTitle("HTML Include");
        // A new JPanel uses FlowLayout, so this preferred width of 250 decides how wide the field
        // shows beside its button inside the 300-pixel frame.
        jTextField_templ.setPreferredSize(new Dimension(250, 20));
        // This relative default stays when FenteVia.cfg is missing or empty, and it resolves
        // against the working directory.
        jTextField_templ.setText("template.html");
        jButton_templ.setMinimumSize(new Dimension(2, 2));
        jButton_templ.setHorizontalAlignment(SwingConstants.LEFT);
        jButton_templ.setHorizontalTextPosition(SwingConstants.LEFT);
        // getResource resolves relative to the fentevia package, so open.gif must be at
        // fentevia/images on the classpath.
        jButton_templ.setIcon(new ImageIcon(Frame.class.getResource("images/open.gif")));
        jButton_templ.setMargin(new Insets(0, 0, 0, 0));
        jButton_templ.setVerticalAlignment(SwingConstants.TOP);
        // Each listener only forwards to a named handler method, so behaviour changes belong in
        // those methods.
        jButton_templ.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_templ_actionPerformed(e);
            }
        });
        jTextField_src.setPreferredSize(new Dimension(250, 20));
        jButton_src.setIcon(new ImageIcon(Frame.class.getResource("images/open.gif")));
        jButton_src.setMargin(new Insets(0, 0, 0, 0));
        jButton_src.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_src_actionPerformed(e);
            }
        });
        jTextField_dest.setPreferredSize(new Dimension(250, 20));
        jButton_dest.setIcon(new ImageIcon(Frame.class.getResource("images/open.gif")));
        jButton_dest.setMargin(new Insets(0, 0, 0, 0));
        jButton_dest.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_dest_actionPerformed(e);
            }
        });
        jButton_include.setText("Include");
        jButton_include.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_include_actionPerformed(e);
            }
        });
        jButton_quit.setText("Quit");
        jButton_quit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_quit_actionPerformed(e);
            }
        });
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Template");
        jLabel1.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jPanel1.setLayout(borderLayout1);
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2.setText("Source Directory");
        jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabel2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jPanel2.setLayout(borderLayout2);
        jPanel3.setLayout(borderLayout3);
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3.setText("Destination Directoy");
        jLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
        jLabel3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4.setText("Copyright 2001 by Jane Sample");
        jPanel4.setLayout(borderLayout4);
        // Each of the first three grid rows is a BorderLayout panel with its caption at NORTH and
        // a FlowLayout panel holding field and button at CENTER. The fourth row holds the two
        // action buttons at CENTER and a notice label at SOUTH.
        contentPane.add(jPanel1, null);
        jPanel1.add(jLabel1, BorderLayout.NORTH);
        jPanel1.add(jPanel5, BorderLayout.CENTER);
        jPanel5.add(jTextField_templ, null);
        jPanel5.add(jButton_templ, null);
        contentPane.add(jPanel2, null);
        jPanel2.add(jLabel2, BorderLayout.NORTH);
        jPanel2.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jTextField_src, null);
        jPanel6.add(jButton_src, null);
        contentPane.add(jPanel3, null);
        jPanel3.add(jLabel3, BorderLayout.NORTH);
        jPanel3.add(jPanel7, BorderLayout.CENTER);
        jPanel7.add(jTextField_dest, null);
        jPanel7.add(jButton_dest, null);
        contentPane.add(jPanel4, null);
        jPanel4.add(jPanel8, BorderLayout.CENTER);
        jPanel8.add(jButton_include, null);
        jPanel8.add(jButton_quit, null);
        jPanel4.add(jLabel4, BorderLayout.SOUTH);
        // Read directories if possible
        try
        {
            // FenteVia.cfg holds three lines in the order template, source, destination, the same
            // order Quit writes them. A missing or unreadable file keeps the defaults. A shorter
            // file fills only the first fields.
            BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream("FenteVia.cfg")));
            // readLine returns null at end of file, which is why each field is set only when a
            // line was actually read.
            String s = input.readLine();
            if (s != null)
            {
                jTextField_templ.setText(s);
            }
            s = input.readLine();
            if (s != null)
            {
                jTextField_src.setText(s);
            }
            s = input.readLine();
            if (s != null)
            {
                jTextField_dest.setText(s);
            }
            input.close();
        } catch (IOException e)
        {
        }
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass handling runs first, and then a closing request is routed into the Quit
        // handler so the settings are saved before exit.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Null is passed because the Quit handler never reads its event.
            jButton_quit_actionPerformed(null);
        }
    }

    void jButton_templ_actionPerformed(ActionEvent e)
    {
        // The current field text is used as the start location, so the dialog opens near the
        // previous choice.
        JFileChooser chooser = new JFileChooser(jTextField_templ.getText());
        chooser.setDialogTitle("Choose template file");
        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // An absolute path is stored, so the value saved to FenteVia.cfg still works when the
            // program later starts from another directory.
            jTextField_templ.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    void jButton_src_actionPerformed(ActionEvent e)
    {
        JFileChooser chooser = new JFileChooser(jTextField_src.getText());
        chooser.setDialogTitle("Choose source directory");
        // Only directories can be chosen, because Include.include lists this path as a directory
        // of .html files.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            jTextField_src.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    void jButton_dest_actionPerformed(ActionEvent e)
    {
        JFileChooser chooser = new JFileChooser(jTextField_dest.getText());
        chooser.setDialogTitle("Choose destination directory");
        // The destination must be a directory, since each output file is written to this path plus
        // "/" plus the source file name.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            jTextField_dest.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    void jButton_include_actionPerformed(ActionEvent e)
    {
        String templ = jTextField_templ.getText();
        String src = jTextField_src.getText();
        String dest = jTextField_dest.getText();
        // The result is the number of .html names listed in the source directory, or 0 when it
        // cannot be listed. It is not the number of files written successfully, because the
        // per-file result of include_template is not checked.
        int n = Include.include(templ, src, dest);
        JOptionPane.showMessageDialog(this, "Processed "+n+" Files.");
    }

    void jButton_quit_actionPerformed(ActionEvent e)
    {
        try
        {
            // The file is rewritten on every quit with one line per field, ending in "\n", which
            // jbInit reads back with readLine in the same order.
            OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream("FenteVia.cfg"));
            output.write(jTextField_templ.getText() + "\n");
            output.write(jTextField_src.getText() + "\n");
            output.write(jTextField_dest.getText() + "\n");
            output.close();
        } catch (IOException ex)
        {
        }
        // The program exits whether or not saving succeeded, because write errors are caught and
        // ignored above.
        System.exit(0);
    }
}
