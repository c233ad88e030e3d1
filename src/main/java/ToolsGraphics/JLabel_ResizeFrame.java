/*
 * Makes a label a drag handle for the window that contains it. A press records the mouse's screen
 * position and the window's size, and each drag sets the size to that recorded size plus the
 * distance the mouse has moved since.
 */
package ToolsGraphics;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The grip in the lower right corner of a window: dragging it resizes the window.
 */
public class JLabel_ResizeFrame extends JLabel
{
  private Point m_PointPressed;
  private Dimension m_SizePressed;

  public JLabel_ResizeFrame()
  {
    super("\u25E2");
    setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

    MouseAdapter o_MouseAdapter = new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent p_MouseEvent)
      {
        Window o_Window = SwingUtilities.getWindowAncestor(JLabel_ResizeFrame.this);
        if(o_Window == null) return;
        // Screen coordinates are needed because the label travels with the window's corner;
        // positions relative to the label would shift under the mouse as it resizes.
        m_PointPressed = p_MouseEvent.getLocationOnScreen();
        m_SizePressed = o_Window.getSize();
      }

      @Override
      public void mouseDragged(MouseEvent p_MouseEvent)
      {
        Window o_Window = SwingUtilities.getWindowAncestor(JLabel_ResizeFrame.this);
        if(o_Window == null || m_PointPressed == null) return;
        Point o_Point = p_MouseEvent.getLocationOnScreen();
        o_Window.setSize(m_SizePressed.width + o_Point.x - m_PointPressed.x, m_SizePressed.height + o_Point.y - m_PointPressed.y);
        o_Window.validate();
      }
    };
    addMouseListener(o_MouseAdapter);
    addMouseMotionListener(o_MouseAdapter);
  }
}
