/*
 * Checks insertions and replacements in a text field against a regular expression: insertString is
 * routed into replace, which builds the whole text the change would produce and passes the change
 * to the document only when that text matches.
 */
package SwingTextPackage;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Installs itself on the text field's document and refuses every change after which the text
 * would no longer match the pattern.
 */
public class DocumentFilter_Pattern extends DocumentFilter
{
  private final String m_Pattern;

  public DocumentFilter_Pattern(JTextField p_JTextField, String p_Pattern)
  {
    m_Pattern = p_Pattern;
    ((AbstractDocument)p_JTextField.getDocument()).setDocumentFilter(this);
  }

  @Override
  public void insertString(FilterBypass p_FilterBypass, int p_Offset, String p_String, AttributeSet p_AttributeSet) throws BadLocationException
  {
    replace(p_FilterBypass, p_Offset, 0, p_String, p_AttributeSet);
  }

  @Override
  public void replace(FilterBypass p_FilterBypass, int p_Offset, int p_Length, String p_String, AttributeSet p_AttributeSet) throws BadLocationException
  {
    String stringText = p_FilterBypass.getDocument().getText(0, p_FilterBypass.getDocument().getLength());
    // A null string counts as a pure deletion of p_Length characters; for example, text "123" with
    // offset 1, length 1 and string "4" gives "143".
    String stringNew = stringText.substring(0, p_Offset) + (p_String == null ? "" : p_String) + stringText.substring(p_Offset + p_Length);
    // String.matches needs the whole text to match, so with "\\d*" typing "a" into "12" is
    // silently dropped.
    if(stringNew.matches(m_Pattern)) super.replace(p_FilterBypass, p_Offset, p_Length, p_String, p_AttributeSet);
  }
}
