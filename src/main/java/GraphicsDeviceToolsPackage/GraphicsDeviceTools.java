package GraphicsDeviceToolsPackage;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Facts about the screens of this computer.
 */
public class GraphicsDeviceTools
{
  /**
   * @return the bounds of the default screen
   */
  public static Rectangle getDefaultGraphicsDevice_Bounds()
  {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
  }
}
