package LanguageTools.LiveLanguagePackage;

/**
 * The language of the program's texts. The program has one language, English, in which the
 * @LiveLanguageString texts are written, so a registered object keeps its texts as they are.
 */
public class LiveLanguage
{
  /**
   * @param p_Object the object whose @LiveLanguageString texts follow the language
   * @param p_Runnable_LanguageChanged run when the language changes; may be null
   */
  public static void addLanguageListener(Object p_Object, Runnable p_Runnable_LanguageChanged)
  {
  }
}
