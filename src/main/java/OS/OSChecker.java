package OS;

import java.io.File;

/**
 * Tells which operating system runs the program and where its settings are kept.
 */
public class OSChecker
{
  private static final String s_OSName = System.getProperty("os.name", "").toLowerCase();

  public static boolean getIsMac()
  {
    return s_OSName.startsWith("mac");
  }

  public static boolean getIsWindows()
  {
    return s_OSName.startsWith("windows");
  }

  public static boolean getIsLinux()
  {
    return s_OSName.startsWith("linux");
  }

  /**
   * @return the folder for the settings in the user's home; it is created when it is missing
   */
  public static String getPathUserHomeConfigDirectory()
  {
    File o_Directory = new File(System.getProperty("user.home"), ".liveSHOW");
    o_Directory.mkdirs();

    return o_Directory.getAbsolutePath();
  }
}
