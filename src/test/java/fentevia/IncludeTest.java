/*
 * Tests Include.include_template by writing a page and a template to temporary files, merging them
 * into out.html and comparing the text. The tests cover head and body merging, the FILENAME and
 * DATE markers, IFFILENAME with and without an else branch, and the message printed for a
 * malformed directive.
 */
package fentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IncludeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The page's own file name matters, because ##FILENAME## and IFFILENAME use the input file's
   * name; the template gets a generated temporary name.
   */
  private String merge(String pageName, String page, String template) throws Exception
  {
    File in = tmp.newFile(pageName);
    File templ = tmp.newFile();
    File out = new File(tmp.getRoot(), "out.html");
    Files.writeString(in.toPath(), page);
    Files.writeString(templ.toPath(), template);
    assertTrue(Include.include_template(in, out, templ));
    return Files.readString(out.toPath());
  }

  /**
   * The timeout turns a merge that never returns into a test failure.
   */
  @Test(timeout = 10000)
  public void mergesHeadBodyMarkersAndIfFilename() throws Exception
  {
    // The head content goes in just before the template's closing head tag. The text after the
    // body tag on the same line ("dropped") is lost, and tags match in any letter case.
    String page = "<html>\n<head>\n<meta name=\"k\">\n</head>\n<BODY class=\"x\">dropped\n<p>text</p>\n</body>\n</html>\n";
    String templ = "<html><HEAD>\n<title>##FILENAME## | ##FILENAME##</title>\n</Head>\n<body>\n"
      + "<p>##DATE## ##DATE##</p>\n"
      + "<!--IFFILENAME \"page\" \"yes\" \"no\"> <!--IFFILENAME \"zzz\" \"a\\\"b\" \"c\\\"d\">\n"
      + "x ##CONTENT## x\n</body></html>\n";
    // ##DATE## expands to today's date as yyyy-MM-dd, and each occurrence is replaced.
    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    assertEquals("<html><HEAD>\n<title>page.html | page.html</title>\n<meta name=\"k\">\n</Head>\n<body>\n"
      + "<p>" + date + " " + date + "</p>\n"
      + "yes c\"d\n"
      + "<p>text</p>\n</body></html>\n", merge("page.html", page, templ));
    // A page whose name holds the marker must not be expanded again.
    assertEquals("##FILENAME##.html ##FILENAME##.html\n",
      merge("##FILENAME##.html", "", "##FILENAME## ##FILENAME##\n"));
  }

  /**
   * With no else branch, a name that does not match yields nothing ("ab"). An unterminated
   * directive prints a parse error, and its line is kept as written.
   */
  @Test
  public void ifFilenameWithoutElseAndMalformed() throws Exception
  {
    // System.out is captured to check the printed error and restored in finally.
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      assertEquals("ab\nc<!--IFFILENAME \"x\" \"open\n",
        merge("page.html", "", "a<!--IFFILENAME \"zzz\" \"t\">b\nc<!--IFFILENAME \"x\" \"open\n"));
    } finally
    {
      System.setOut(stdout);
    }
    assertEquals("parse error in IFFILENAME", printed.toString().trim());
  }
}
