package BioMathmaticsPackage;

/**
 * Calculations that follow the human senses.
 */
public class BioMathematics
{
  /**
   * Turns a fader value (0 .. 2, 1 = unchanged) into a factor for the sound samples on a
   * logarithmic scale, as the ear hears loudness: 0 gives 0, 1 gives 1, 2 gives about 4 (+12 dB).
   */
  public static double calculateVolumeFactor_Logarithm(float p_FaderValue)
  {
    if(p_FaderValue <= 0) return 0;

    return (Math.pow(10.0, p_FaderValue / 2.0) - 1.0) / (Math.pow(10.0, 0.5) - 1.0);
  }
}
