/*
 * Formats a millisecond count as a zero-padded time text; negative values count as zero.
 */
package LiveShowObjectPackage;

/**
 * Time texts for durations and positions.
 */
public class TimeString
{
  /**
   * @return hours:minutes:seconds.milliseconds, e.g. 00:01:05.250
   */
  public static String getTimeStringFromMillis(long p_Milliseconds)
  {
    if(p_Milliseconds < 0) p_Milliseconds = 0;
    // For 3723004 ms this gives 1 h, 2 min, 3 s and 4 ms, so "01:02:03.004". Hours are not
    // wrapped, so 100 hours prints as "100".
    long longHours = p_Milliseconds / 3600000;
    long longMinutes = (p_Milliseconds / 60000) % 60;
    long longSeconds = (p_Milliseconds / 1000) % 60;
    long longMillis = p_Milliseconds % 1000;

    return String.format("%02d:%02d:%02d.%03d", longHours, longMinutes, longSeconds, longMillis);
  }
}
