package SynchronizationPackage;

import java.awt.EventQueue;

/**
 * Hands work to the Swing event queue.
 */
public class EventQueueHandler
{
  public static void invokeLater(Runnable p_Runnable)
  {
    if(p_Runnable == null) return;

    EventQueue.invokeLater(p_Runnable);
  }
}
