package TextPackage;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * A text document of the show, an HTML or an RTF file, laid out in a JEditorPane at the size of its content.
 */
public class MediaTextDocument
{
  /**
   * The widest a text is laid out; a longer line is wrapped.
   */
  public static int MAX_VIEW_WIDTH = 1920;

  /**
   * Called on the thread that ran load, after the new pane, type and size are in place.
   */
  public static interface LoadListener
  {
    public void eventLoaded(MediaTextDocument p_MediaTextDocument);
  }

  private JEditorPane m_JEditorPane;
  private boolean m_IsRTF;
  private final Dimension m_ViewSize = new Dimension(0, 0);
  private final ArrayList<LoadListener> m_LoadListeners = new ArrayList<LoadListener>();
  private final Object m_SyncImage = new Object();

  public void addLoadListener(LoadListener p_LoadListener)
  {
    synchronized(m_LoadListeners)
    {
      if(p_LoadListener != null && !m_LoadListeners.contains(p_LoadListener)) m_LoadListeners.add(p_LoadListener);
    }
  }

  public void removeLoadListener(LoadListener p_LoadListener)
  {
    synchronized(m_LoadListeners)
    {
      m_LoadListeners.remove(p_LoadListener);
    }
  }

  /**
   * Reads the file (.rtf as RTF, any other as HTML), lays it out and tells the listeners.
   * @return false when the file cannot be read
   */
  public boolean load(File p_File)
  {
    if(p_File == null) return false;
    // Only ".rtf" is read as RTF; every other name, ".htm" and ".html" included, is read as HTML.
    boolean boolIsRTF = p_File.getName().toLowerCase().endsWith(".rtf");
    JEditorPane o_JEditorPane = new JEditorPane();
    o_JEditorPane.setContentType(boolIsRTF ? "text/rtf" : "text/html");
    EditorKit o_EditorKit = o_JEditorPane.getEditorKit();
    Document o_Document = o_EditorKit.createDefaultDocument();
    try(InputStream o_InputStream = new FileInputStream(p_File))
    {
      // The base is the file's directory, so relative image and link paths resolve next to the
      // file. IgnoreCharsetDirective keeps Swing's HTML reader from throwing
      // ChangedCharSetException on a meta charset.
      if(o_Document instanceof HTMLDocument)
      {
        ((HTMLDocument)o_Document).setBase(p_File.getAbsoluteFile().getParentFile().toURI().toURL());
        o_Document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
      }
      o_EditorKit.read(o_InputStream, o_Document, 0);
    }
    catch(Exception e)
    {
      // On failure the previous document, size and listeners are left untouched.
      return false;
    }
    o_JEditorPane.setDocument(o_Document);
    o_JEditorPane.setEditable(false);

    // lay out at the width of the content (at most MAX_VIEW_WIDTH), then at the height that width needs
    o_JEditorPane.setSize(Math.min(o_JEditorPane.getPreferredSize().width, MAX_VIEW_WIDTH), Short.MAX_VALUE);
    // For example, content 2500 wide is laid out at 1920, and the height is the preferred height
    // of the text wrapped at 1920.
    Dimension o_Dimension = new Dimension(o_JEditorPane.getWidth(), o_JEditorPane.getPreferredSize().height);
    o_JEditorPane.setSize(o_Dimension);
    o_JEditorPane.doLayout();

    // Pane, type and size change together under the lock that getSyncImage hands out, so a reader
    // holding it sees a matching set.
    synchronized(m_SyncImage)
    {
      m_JEditorPane = o_JEditorPane;
      m_IsRTF = boolIsRTF;
      m_ViewSize.setSize(o_Dimension);
    }

    ArrayList<LoadListener> o_LoadListeners;
    synchronized(m_LoadListeners)
    {
      o_LoadListeners = new ArrayList<LoadListener>(m_LoadListeners);
    }
    for(LoadListener o_LoadListener : o_LoadListeners)
    {
      o_LoadListener.eventLoaded(this);
    }
    return true;
  }

  public boolean getIsRTF()
  {
    return m_IsRTF;
  }

  public Dimension getViewSize()
  {
    // This is the live object, changed in place by load and close; read it while holding
    // getSyncImage().
    return m_ViewSize;
  }

  public JEditorPane getJEditorPane()
  {
    return m_JEditorPane;
  }

  public Object getSyncImage()
  {
    return m_SyncImage;
  }

  public void close()
  {
    synchronized(m_LoadListeners)
    {
      // After close, a later load tells no one until listeners are added again. m_IsRTF keeps its
      // last value.
      m_LoadListeners.clear();
    }
    synchronized(m_SyncImage)
    {
      m_JEditorPane = null;
      m_ViewSize.setSize(0, 0);
    }
  }
}
