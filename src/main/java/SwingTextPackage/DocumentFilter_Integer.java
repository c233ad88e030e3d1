package SwingTextPackage;

import javax.swing.JTextField;

/**
 * Lets only a whole number (digits) be typed into the text field.
 */
public class DocumentFilter_Integer extends DocumentFilter_Pattern
{
  public DocumentFilter_Integer(JTextField p_JTextField)
  {
    super(p_JTextField, "\\d*");
  }
}
