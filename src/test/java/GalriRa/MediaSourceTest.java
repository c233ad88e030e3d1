/*
 * Tests MediaSource against files written by TestMedia. Opening a file must tell the listener its
 * media type and duration, and a missing or unreadable file must give only an invalid-file event.
 * A rewritten or deleted file must be noticed while the source is open. EventRecorder turns each
 * callback into a string, so whole event sequences can be compared with List.equals.
 */
package GalriRa;

import static org.junit.jupiter.api.Assertions.*;

import SyteRa.MediaSource_FileWatcher;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import PriviZo.TestMedia;

public class MediaSourceTest
{
  @TempDir
  Path m_TempDir;

  /** Notes the events as "opened <type> <duration>", "invalid", "closing", "refreshing" */
  static class EventRecorder implements MediaSourceListener
  {
    /**
     * The refresh and invalid events arrive while the test polls through waitFor, so the list must
     * allow adds from another thread while it is being read.
     */
    final List<String> m_Events = new CopyOnWriteArrayList<String>();

    public void eventMediaSourceOpened(MediaSource p_MediaSource, File p_MediaFile, long p_MediaType, long p_MediaDuration)
    {
      m_Events.add("opened " + p_MediaType + " " + p_MediaDuration);
    }

    public void eventMediaSourceInvalidFile(MediaSource p_MediaSource, File p_MediaFile)
    {
      m_Events.add("invalid");
    }

    public void eventMediaSourceClosing(MediaSource p_MediaSource)
    {
      m_Events.add("closing");
    }

    public void eventMediaSourceRefreshing(MediaSource p_MediaSource)
    {
      m_Events.add("refreshing");
    }
  }

  /**
   * Opens the file, checks the result of open against p_Valid and closes at once, so a valid file
   * ends with "closing" after its "opened" event.
   */
  private EventRecorder open(File p_File, boolean p_Valid)
  {
    MediaSource o_MediaSource = new MediaSource();
    EventRecorder o_EventRecorder = new EventRecorder();
    o_MediaSource.addMediaSourceListener(o_EventRecorder);
    assertEquals(p_Valid, o_MediaSource.open(p_File));
    o_MediaSource.close();
    return o_EventRecorder;
  }

  @Test
  public void mediaTypesDurationsAndInvalidFiles() throws Exception
  {
    File o_Directory = m_TempDir.toFile();
    // Images and HTML pages report a duration of 10000.
    assertEquals(List.of("opened 1001 10000", "closing"), open(TestMedia.image(o_Directory, "a.png", 20, 10, Color.RED), true).m_Events);
    assertEquals(List.of("opened 1003 10000", "closing"), open(TestMedia.text(o_Directory, "a.html", "<html><body>x</body></html>"), true).m_Events);
    // The clip is two seconds long with no sound; the decoded duration may differ slightly, so any
    // value from 1900 to 2099 passes.
    String stringVideoEvent = open(TestMedia.clip(o_Directory, "a.mp4", 64, 48, 2, 0), true).m_Events.get(0);
    assertTrue(stringVideoEvent.matches("opened 1002 (19\\d\\d|20\\d\\d)"), stringVideoEvent);
    // An unknown extension still opens, with type -1 and duration 0.
    assertEquals(List.of("opened -1 0", "closing"), open(TestMedia.text(o_Directory, "a.xyz", "x"), true).m_Events);

    // A failed open gives only "invalid", with no "closing" even after close.
    assertEquals(List.of("invalid"), open(new File(o_Directory, "missing.png"), false).m_Events);
    assertEquals(List.of("invalid"), open(TestMedia.text(o_Directory, "broken.mp4", "not a video"), false).m_Events);
  }

  @Test
  public void changedFileRefreshesWithNewChecksumAndDeletedFileIsInvalid() throws Exception
  {
    File o_File = TestMedia.image(m_TempDir.toFile(), "b.png", 20, 10, Color.RED);
    MediaSource o_MediaSource = new MediaSource();
    EventRecorder o_EventRecorder = new EventRecorder();
    o_MediaSource.addMediaSourceListener(o_EventRecorder);
    assertTrue(o_MediaSource.open(o_File));
    String stringCheckSum = o_MediaSource.getCheckSum();
    assertEquals(o_File.getPath(), o_MediaSource.getFilePath());

    // The pause gives the rewritten file a later modification time than the first write.
    Thread.sleep(50);
    TestMedia.image(m_TempDir.toFile(), "b.png", 20, 10, Color.BLUE);
    // The blue rewrite must lead to "refreshing" within 15 seconds and to a new checksum.
    assertTrue(TestMedia.waitFor(() -> o_EventRecorder.m_Events.contains("refreshing"), 15000), o_EventRecorder.m_Events.toString());
    assertNotEquals(stringCheckSum, o_MediaSource.getCheckSum());

    // This is a static field, so the value of 300 stays set for later tests in the same JVM.
    MediaSource_FileWatcher.s_WaitTime_BeforeDelete = 300;
    assertTrue(o_File.delete());
    assertTrue(TestMedia.waitFor(() -> o_EventRecorder.m_Events.contains("invalid"), 15000), o_EventRecorder.m_Events.toString());
    o_MediaSource.close();

    // the rest of a file written in the same millisecond as the last check: the length tells the change (closed first, so the watcher does not check before this test)
    File o_FileText = TestMedia.text(m_TempDir.toFile(), "c.html", "<html>");
    assertTrue(o_MediaSource.open(o_FileText));
    o_MediaSource.close();
    // Restoring the old time after the append leaves the length as the only change.
    long longLastModified = o_FileText.lastModified();
    Files.writeString(o_FileText.toPath(), "</html>", StandardOpenOption.APPEND);
    assertTrue(o_FileText.setLastModified(longLastModified));
    // The first check reports the change; the second call on the unchanged file returns false.
    assertTrue(o_MediaSource.checkFileLastModified());
    assertFalse(o_MediaSource.checkFileLastModified());
  }
}
