package SwingTextPackage;

import javax.swing.JTextField;

/**
 * Lets only a decimal number (digits with one decimal point) be typed into the text field.
 */
public class DocumentFilter_Double extends DocumentFilter_Pattern
{
  public DocumentFilter_Double(JTextField p_JTextField)
  {
    super(p_JTextField, "\\d*\\.?\\d*");
  }
}
