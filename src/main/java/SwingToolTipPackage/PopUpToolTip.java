package SwingToolTipPackage;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * The one popup menu that controls show on a right click: it shows the control's tool tip text.
 */
public class PopUpToolTip extends JPopupMenu
{
  private static PopUpToolTip s_PopUpToolTip = null;

  private final JLabel m_JLabel_Text = new JLabel();

  public static synchronized PopUpToolTip getSelfReference()
  {
    if(s_PopUpToolTip == null) s_PopUpToolTip = new PopUpToolTip();

    return s_PopUpToolTip;
  }

  private PopUpToolTip()
  {
    add(m_JLabel_Text);
  }

  @Override
  public void show(Component p_Invoker, int p_X, int p_Y)
  {
    String stringText = null;
    if(p_Invoker instanceof JComponent) stringText = ((JComponent)p_Invoker).getToolTipText();
    if(stringText == null || stringText.length() <= 0) return;

    m_JLabel_Text.setText(stringText);
    pack();
    super.show(p_Invoker, p_X, p_Y);
  }
}
