package FileToolPackage;

import java.io.File;

/**
 * Helpers for file names.
 */
public class FileTools
{
  /**
   * @return the name of the file without its extension
   */
  public static String getFileNameBase(File p_File)
  {
    if(p_File == null) return "";
    String stringName = p_File.getName();
    int intDot = stringName.lastIndexOf('.');
    if(intDot <= 0) return stringName;

    return stringName.substring(0, intDot);
  }
}
