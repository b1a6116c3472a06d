package fentevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Include takes simple static HTML-Pages and includes them into
 * a template file. The head of each page is inserted before the template's
 * </head>, its body text replaces ##CONTENT##.
 * Additionally the filename and date can be included into the text by using
 * ##FILENAME## or ##DATE##, and <!--IFFILENAME ...> inserts text
 * depending on the file name.
 * </p>
 */
public class Include
{
  private Include()
  {}

  /**
   * Include files from source directory in the template and save to destination Directory
   * @param templ Name of template file
   * @param src Source directory name
   * @param dest Destination directory name
   * @return Number of processed files
   */
  public static int include(String templ, String src, String dest)
  {
    File f = new File(src);
    HTMLFileFilter filter = new HTMLFileFilter();
    // Only names are returned, so the directory is prepended again below. Every file uses the same
    // template.
    String[] list = f.list(filter);
    // An empty or missing source directory lists nothing.
    if (list == null)
      return 0;
    for (int i=0; i < list.length; i++)
    {
      File out = new File(dest + "/" + list[i]);
      include_template(new File(src+"/"+list[i]), out, new File(templ));
    }
    // Counts the listed files; include_template results are not checked.
    return list.length;
  }

  /**
  * Take File in (HTML-File) and include its head and body text into
  * the template file templ.
  * out will be the resulting file
  */
  public static boolean include_template(File in, File out, File templ)
  {
    // Both files are closed also when opening the output or writing fails.
    try (BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(templ)));
      OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(out)))
    {
      // Each template line passes through these steps in order: head insertion, IFFILENAME,
      // FILENAME, DATE, CONTENT.
      while (input.ready())
      {
        // Take copy of current line
        String s = input.readLine();

        // if there is a head section in the template, insert the head of the file before its end
        if (s.toLowerCase().indexOf("</head>") >= 0)
        {
          // The page head goes before the template line containing </head>. That line is written
          // afterwards, after its substitutions.
          output.write(read_head(in));
        }

        // Process IFFILENAME Comand
        int n;
        // Syntax is <!--IFFILENAME "name" "text" "elsetext">. The else text is optional, and \"
        // escapes a quote inside the texts. Each pass replaces one command, so several on a line
        // are all expanded.
        while ((n=s.indexOf("<!--IFFILENAME")) >= 0)
        {
          try
          {
            String before = s.substring(0, n);
            // Move n to next field
            n+="<--IFFILENAME".length();
            String filename = new String(); // name of included file
            String insert = new String(); // Text to be inserted if filename is used
            String insertelse = new String(); // Text to be inserted if filename is NOT used
            // Move up and skip until entring into textfield
            while (s.charAt(n)!='\"') n++;
            // skip beginning quote
            n++;
            // Get full string until new quote (=filename)
            while (s.charAt(n)!='\"')
            {
              // get next characters of string
              filename+=s.charAt(n);
              n++;
            }
            n++;

            // Proceed to next string
            while (s.charAt(n)!='\"') n++;
            n++;
            // Get string to insert
            while (s.charAt(n)!='\"' || s.charAt(n-1)=='\\')
            {
              // if we find a \" don't count it as a closing quote
              // but insert the quote into insert
              if (s.charAt(n)!='\\' || s.charAt(n+1)!='\"')
                insert+=s.charAt(n);
              n++;
            }
            n++;

            // Proceed to next string
            // If quote or bracket is found, break loop
            while (s.charAt(n)!='\"' && s.charAt(n)!='>') n++;
            // Found something other then closing bracket
            // then get string for else
            if (s.charAt(n)!='>')
            {
              n++;
              // Get string to insert
              while (s.charAt(n)!='\"' || s.charAt(n-1)=='\\')
              {
                // if we find a \" don't count it as a closing quote
                // but insert the quote into insertelse
                if (s.charAt(n)!='\\' || s.charAt(n+1)!='\"')
                  insertelse+=s.charAt(n);
                n++;
              }
              n++;
              while (s.charAt(n)!='>') n++;
            }
            // n is on closing bracket
            n++;

            String after = s.substring(n);

            // Generate new string
            s = before;
            // This is a substring test. The name "index" matches both index.html and myindex.html.
            if (in.getName().indexOf(filename) >= 0)
              s+=insert;
            else
              s+=insertelse;
            s += after;
          } catch (StringIndexOutOfBoundsException sioobe)
          {
            // A malformed command leaves the rest of the line unchanged and stops IFFILENAME
            // processing for this line.
            System.out.println("parse error in IFFILENAME");
            break;
          }
        }

        // replace FILENAME
        n = s.indexOf("##FILENAME##");
        while (n >= 0)
        {
          s = s.substring(0, n) + in.getName() + s.substring(n + "##FILENAME##".length());
          n = s.indexOf("##FILENAME##", n + in.getName().length());
        }

        // replace date
        n = s.indexOf("##DATE##");
        while (n >= 0)
        {
          // Uses the date of the run with a four-digit year, for example yyyy-MM-dd gives
          // 2001-05-17.
          SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
          s = s.substring(0, n) + form.format(new Date()) + s.substring(n + "##DATE##".length());
          n = s.indexOf("##DATE##", n);
        }

        // insert content
        n = s.indexOf("##CONTENT##");
        if (n >= 0)
        {
          // The whole template line holding ##CONTENT## is replaced by the page body, so any other
          // text on that line is dropped.
          include_file(in, output);
        }
        else
          output.write(s + "\n");
      }

      // close open files
      output.close();
      input.close();
    } catch (IOException e)
    {
      return false;
    }
    return true;
  }

  public static boolean include_file(File in, OutputStreamWriter output)
  {
    try (BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(in))))
    {
      // Flag, if we are inside the body section
      boolean body = false;
      // Copies only the lines strictly between the <body line and the </body line. Text sharing a
      // line with either tag is dropped. Both tests ignore case.
      while (input.ready())
      {
        // Take copy of current line
        String s = input.readLine();
        // If closing marker is found, exit loop
        if (s.toLowerCase().indexOf("</body") >= 0) break;
        // If we are inside body write line
        if (body)
        {
          output.write(s + "\n");
        }
        // Check if we are inside the body and set flag
        if (s.toLowerCase().indexOf("<body") >= 0) body = true;
      }
      input.close();
    } catch (IOException e)
    {
      return false;
    }
    return true;
    }

    /**
     * Reads from the file and returns the lines between <head> and </head>
     */
    public static String read_head(File in)
    {
      String str = new String();
      try
      {
        BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(in)));
        // Flag, if we are inside the head section
        boolean head = false;
        while (input.ready())
        {
          // Take copy of current line
          String s = input.readLine();
          // If closing marker is found, exit loop
          if (s.toLowerCase().indexOf("</head>") >= 0) break;

          if (head)
          {
            str+=s+"\n";
          }

          // Only the exact tag <head> starts the section, while the end test ignores case. Returns
          // an empty string if no head is found or reading fails.
          if (s.toLowerCase().indexOf("<head>") >= 0) head = true;
        }
        input.close();
        return str;
      } catch (IOException e)
      {
        return "";
      }
    }
}
