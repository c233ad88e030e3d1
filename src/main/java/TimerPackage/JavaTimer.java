package TimerPackage;

/**
 * A sleep that can be ended early: close() wakes every sleeper and ends further sleeps at once.
 */
public class JavaTimer
{
  private boolean m_Closed = false;
  private final Object m_SyncSleep = new Object();

  public void sleep(long p_Milliseconds)
  {
    long longEnd = System.currentTimeMillis() + p_Milliseconds;
    synchronized(m_SyncSleep)
    {
      long longWait = p_Milliseconds;
      // Loops because wait can return early; the remaining time is recomputed from the fixed end.
      // Once closed, every sleep returns at once.
      while(!m_Closed && longWait > 0)
      {
        try
        {
          m_SyncSleep.wait(longWait);
        }
        catch(InterruptedException e)
        {
          // Restores the interrupt flag so the caller still sees it.
          Thread.currentThread().interrupt();
          return;
        }
        longWait = longEnd - System.currentTimeMillis();
      }
    }
  }

  public void close()
  {
    synchronized(m_SyncSleep)
    {
      m_Closed = true;
      m_SyncSleep.notifyAll();
    }
  }
}
