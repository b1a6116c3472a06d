/*
 * Accepts only entries that are regular files in the listed directory and whose names end in
 * ".html", matched case-sensitively.
 */
package fentevia;

import java.io.File;
import java.io.FilenameFilter;

public class HTMLFileFilter implements FilenameFilter
{
  private String ext = ".html";
  public boolean accept(File dir, String name)
  {
    String f = dir.toString() + File.separatorChar + name;
    if (new File(f).isFile())
      return name.endsWith(ext);
    else
      return false;
  }
}
