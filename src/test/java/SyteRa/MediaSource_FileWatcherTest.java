/*
 * Checks that closeInternal ends the thread of a file watcher waiting for an event. A new watcher
 * must add exactly one live thread named MediaSource_FileWatcher_FileWatch, and after closing the
 * count must fall back within 3 s. Counts are taken relative to those before, next to the static
 * watcher, which must already exist.
 */
package SyteRa;

import static org.junit.jupiter.api.Assertions.*;

import PriviZo.TestMedia;

import org.junit.jupiter.api.Test;

public class MediaSource_FileWatcherTest
{
  private static int countWatchThreads()
  {
    int intCount = 0;
    for(Thread o_Thread : Thread.getAllStackTraces().keySet())
      if(o_Thread.isAlive() && o_Thread.getName().equals("MediaSource_FileWatcher_FileWatch")) intCount++;
    return intCount;
  }

  @Test
  public void closeEndsTheWatchThreadWaitingForAnEvent() throws Exception
  {
    assertNotNull(MediaSource_FileWatcher.s_MediaSource_FileWatcher);
    int intWatchThreads = countWatchThreads();
    MediaSource_FileWatcher o_MediaSource_FileWatcher = new MediaSource_FileWatcher();
    assertEquals(intWatchThreads + 1, countWatchThreads());
    Thread.sleep(200);
    o_MediaSource_FileWatcher.closeInternal();
    assertTrue(TestMedia.waitFor(() -> countWatchThreads() == intWatchThreads, 3000));
  }
}
