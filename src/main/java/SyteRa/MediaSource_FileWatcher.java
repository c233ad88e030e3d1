/*
 * Watches the parent directories of registered media sources for modify and delete events through
 * one WatchService and tells ChangeListeners about them on separate threads. One shared instance
 * is built when the class loads, and its constructor starts the watch thread at once. Registering
 * stores each source's WatchKey in a concurrent map. The watch thread takes each signaled key,
 * matches it back to sources by key and file name, and sends change or delayed delete notices.
 * Closing sets a flag and closes the service, which wakes the blocked thread so it cancels the
 * keys and drops all listeners.
 */
package SyteRa;

import GalriRa.MediaSource;

import java.io.File;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Use this class to get informed if a file has changed in file-directory.
 */
public class MediaSource_FileWatcher
{
    /**
     * Built when the class loads, so the watch thread is running before any caller registers a
     * source; each static wrapper below does nothing, or returns false, when this is null.
     */
    public static MediaSource_FileWatcher s_MediaSource_FileWatcher=new MediaSource_FileWatcher();
    
    /**
     * Delay in milliseconds before a delete is reported. Each delete-notification thread reads it
     * when it starts sleeping, so a change only affects deletes that arrive afterwards.
     */
    public static int s_WaitTime_BeforeDelete = 2000;

    /**
     * Stays null when the default file system cannot create a watch service; registering with a
     * null service throws inside the try, so registration returns false.
     */
    private WatchService        m_WatchService;
    /**
     * Maps each media source to the key of its parent directory. Registering the same directory
     * twice with one WatchService returns the same key, so sources in one directory share a key;
     * the watch thread and unregister rely on that identity.
     */
    private Map<MediaSource, WatchKey>    m_WatchedMediaSources;
    /**
     * Volatile so that the watch thread's loop condition sees the write from closeInternal on
     * another thread.
     */
    private volatile boolean    m_Close;
    /**
     * Guarded by m_SyncListeners; the notify threads copy it under that lock and call the
     * listeners outside it.
     */
    private ArrayList<ChangeListener> m_ChangeListeners;
    private final Object        m_SyncListeners = new Object();
    
    
    /**
     * Unchecked cast: events from a directory registration carry a Path context, which
     * processEvents relies on after skipping OVERFLOW.
     */
    @SuppressWarnings("unchecked")
    static <T> WatchEvent<T> cast(WatchEvent<?> event)
    {
        return (WatchEvent<T>) event;
    }
    
    /**
     * Order matters: the listener list, service, map and flag must all exist before processEvents
     * starts the thread that reads them.
     */
    MediaSource_FileWatcher()
    {
        initMembers();
        try
        {
            m_WatchService = FileSystems.getDefault().newWatchService();
        } catch (Exception e)
        {
            m_WatchService = null;
        }
        m_WatchedMediaSources = new ConcurrentHashMap<MediaSource, WatchKey>();	// the watch thread reads it while callers register
        m_Close = false;
        // Starts the background watch thread; this must stay the last step of construction.
        processEvents();
    }

    private void initMembers()
    {
        this.m_ChangeListeners = new ArrayList<ChangeListener>();
    }
    
    /**
     * Use it at the end of application. Discards filewatch service.
     */
    public static void close()
    {
        if (MediaSource_FileWatcher.s_MediaSource_FileWatcher!=null)
        {
            MediaSource_FileWatcher.s_MediaSource_FileWatcher.closeInternal();
        }
    }
    
    /**
     * Use it at the end of application. Signals the watch thread to stop.
     */
    public void closeInternal()
    {
        // A second close returns here, so the service is closed only once from this side.
        if (this.m_Close)
        {
            return;
        }
        this.m_Close = true;
        // wakes the watch thread waiting for a key
        try
        {
            // Closing the service makes a blocked take() throw ClosedWatchServiceException, which
            // ends the watch loop and runs closeByWatchthread on the watch thread.
            this.m_WatchService.close();
        } catch (Exception e){}
    }
    
    /**
     * Adds a media source to filewatchservice.
     */
    public static boolean registerMediaSource(MediaSource p_MediaSource)
    {
        if (MediaSource_FileWatcher.s_MediaSource_FileWatcher!=null)
        {
            return MediaSource_FileWatcher.s_MediaSource_FileWatcher.registerMediaSourceInternal(p_MediaSource);
        }
        return false;
    }
    
    /**
     * Remove a media source from filewatchservice.
     */
    public static boolean unregisterMediaSource(MediaSource p_MediaSource)
    {
        if (MediaSource_FileWatcher.s_MediaSource_FileWatcher!=null)
        {
            return MediaSource_FileWatcher.s_MediaSource_FileWatcher.unregisterMediaSourceInternal(p_MediaSource);
        }
        return false;
    }
    
    /**
     * Adds a MediaSource to filewatchservice.
     */
    private boolean registerMediaSourceInternal(MediaSource p_MediaSource)
    {
        if (p_MediaSource == null)
        {
            return false;
        }
        // An already registered source returns true without a second registration or a duplicate
        // listener.
        if (this.m_WatchedMediaSources.containsKey(p_MediaSource))
        {
            return true;
        }
        File o_File = p_MediaSource.getFile();
        // The directory is watched, not the file; events are later matched to the source by file
        // name. Example: /music/a.mp3 and /music/b.mp3 both register /music and get the same key.
        File o_Directory = o_File.getParentFile();
        Path o_PathDirectory = Paths.get(o_Directory.toURI());
        WatchKey o_WatchKey = null;
        try 
        {
            o_WatchKey = o_PathDirectory.register(m_WatchService, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
        } catch (Exception e) 
        {
            return false;
        }
        // A source that is itself a ChangeListener is subscribed automatically and only hears
        // about its own file.
        if (p_MediaSource instanceof ChangeListener)
        {
            this.addChangeListener((ChangeListener)p_MediaSource);
        }
        // Put only after registration succeeded, so every entry in the map holds a valid key.
        m_WatchedMediaSources.put(p_MediaSource, o_WatchKey);
        return true;
    }
    
    /**
     * Removes a MediaSource from filewatchservice.
     */
    private boolean unregisterMediaSourceInternal(MediaSource p_MediaSource)
    {
        if (p_MediaSource == null)
        {
            return false;
        }
        try
        {
            // The listener is removed even if the source was never registered in the map.
            if (p_MediaSource instanceof ChangeListener)
            {
                this.removeChangeListener((ChangeListener)p_MediaSource);
            }
            WatchKey o_WatchKey = m_WatchedMediaSources.get(p_MediaSource);
            // An unknown source is not an error; the method still returns true.
            if (o_WatchKey != null)
            {
                this.m_WatchedMediaSources.remove(p_MediaSource);
                // Looks for another source on the same directory key before cancelling. Example:
                // removing a.mp3 while b.mp3 still maps to the /music key returns true here, and
                // /music stays watched.
                Iterator<MediaSource> o_Iterator_MediaSource = m_WatchedMediaSources.keySet().iterator();
                while (o_Iterator_MediaSource.hasNext())
                {
                    MediaSource o_MediaSource = o_Iterator_MediaSource.next();
                    WatchKey o_WatchKeyRest = m_WatchedMediaSources.get(o_MediaSource);
                    if (o_WatchKeyRest == o_WatchKey)
                    {
                        // There is another mediasource on same path registered. -> abort
                        return true;
                    }
                }
                // No other source uses this directory, so its watch is stopped.
                o_WatchKey.cancel();
            }
            return true;
        } catch(Exception e)
        {
            return false;
        }
    }


    /**
     * Background process to notice for filechanges in a seperate thread. 
     */
    void processEvents()
    {
        Runnable o_RunnableWatch = new Runnable()
        {
            public void run()
            {
                // Reused for every signaled key and cleared at the start of each round.
                ArrayList<MediaSource> o_ChangedMediaSources = new ArrayList<MediaSource>();
                // Barrierfree loop till close.
                while (MediaSource_FileWatcher.this.m_Close == false)
                {
                    o_ChangedMediaSources.clear();
                    // wait for key to be signaled
                    WatchKey o_WatchKey;
                    try 
                    {
                        // Blocks until a key has pending events or the service is closed.
                        o_WatchKey = m_WatchService.take();
                    } 
                    catch (InterruptedException | ClosedWatchServiceException x) 
                    {
                        /* Close the watcher serrvice and exits this thread.*/
                        break;
                    }
                    
                    // find out, which mediasources to the watchkey.
                    Iterator<MediaSource> o_Iterator_MediaSource = m_WatchedMediaSources.keySet().iterator();
                    // Collects every source whose stored key is the one just signaled.
                    while (o_Iterator_MediaSource.hasNext())
                    {
                        MediaSource o_MediaSource = o_Iterator_MediaSource.next();
                        // Found a mediasource to the key
                        if (o_WatchKey.equals(m_WatchedMediaSources.get(o_MediaSource)))
                        {
                            o_ChangedMediaSources.add(o_MediaSource);
                        }
                    }
                    // Polling before reset matters: resetting a key that still has pending events
                    // re-queues it at once, which would make this loop spin.
                    if (o_ChangedMediaSources.size()<=0)
                    {
                        // no media source (yet or any longer): drop the events, keep the key watching
                        o_WatchKey.pollEvents();
                        o_WatchKey.reset();
                        continue;
                    }
                    
                    for (WatchEvent<?> o_WatchEvent : o_WatchKey.pollEvents())
                    {
                        WatchEvent.Kind<?> o_WatchEventKind = o_WatchEvent.kind();
                        
                        // An overflow event has no file context, so it must be skipped before the
                        // Path cast below.
                        if (o_WatchEventKind == StandardWatchEventKinds.OVERFLOW) 
                        {
                            // Events may have been lost or discarded.
                            continue;
                        }
  
                        WatchEvent<Path> o_WatchEventCasted = MediaSource_FileWatcher.cast(o_WatchEvent);
                        // The context is the file name relative to the watched directory, so only
                        // names are compared.
                        Path o_WatchEventPath = o_WatchEventCasted.context();
                        File o_WatchEventFile = o_WatchEventPath.toFile();
                        
                        // Multiple mediasources may belong to one file.
                        for (int intMediaSource=o_ChangedMediaSources.size()-1;intMediaSource>=0;intMediaSource--)
                        {
                            // The key is checked again because another thread may have
                            // unregistered this source after it was collected.
                            MediaSource o_MediaSource = o_ChangedMediaSources.get(intMediaSource);
                            // Machtes to the modifying media.
                            if ( (o_WatchKey.equals(m_WatchedMediaSources.get(o_MediaSource))) && (o_WatchEventFile.getName().equals(o_MediaSource.getFileName())) )
                            {
                                // notify listeners
                                if (StandardWatchEventKinds.ENTRY_MODIFY == o_WatchEvent.kind())
                                {
                                    // Notifies only when the source's checkFileLastModified
                                    // returns true; other modify events for this file are dropped.
                                    if (o_MediaSource.checkFileLastModified())
                                    {
                                        MediaSource_FileWatcher.this.notify_MediaSourceChanged(o_MediaSource);
                                    }
                                } 
                                else if (StandardWatchEventKinds.ENTRY_DELETE == o_WatchEvent.kind())
                                {
                                    // Deletes are not reported here directly;
                                    // notify_MediaSourceDeleted waits and re-checks the file on
                                    // its own thread.
                                    MediaSource_FileWatcher.this.notify_MediaSourceDeleted(o_MediaSource);
                                }
                            }
                        }
                    }

                    // Reset the key -- this step is critical to receive further watch events.
                    boolean boolValid = o_WatchKey.reset();
                    if (!boolValid) 
                    {
                        // watch key has been been unregistered by the service. Remove all mediasources, watched by this key.
                        o_Iterator_MediaSource = m_WatchedMediaSources.keySet().iterator();
                        while (o_Iterator_MediaSource.hasNext())
                        {
                            MediaSource o_MediaSource = o_Iterator_MediaSource.next();
                            if (o_WatchKey.equals(m_WatchedMediaSources.get(o_MediaSource)))
                            {
                                o_Iterator_MediaSource.remove();
                                // The iterator of the concurrent map allows removal during
                                // iteration; every source on the invalid key is dropped, and
                                // cancelling an already cancelled key has no effect.
                                o_WatchKey.cancel();
                            }
                        }
                    }
                }
                // Reached after close or an interrupt ends the loop, so the cleanup always runs on
                // the watch thread itself.
                MediaSource_FileWatcher.this.closeByWatchthread();
            }
        };
        Thread o_WatchThread  = new Thread(o_RunnableWatch, this.getClass().getSimpleName() + "_FileWatch");
        o_WatchThread.start();
    }
    
    /**
     * Closes the watch service.
     */
    private void closeByWatchthread()
    {
        synchronized(this.m_SyncListeners)
        {
            // Clears listeners first; notify threads that already copied the list still deliver
            // their current event.
            this.m_ChangeListeners.clear();
        }
        try
        {
            if (this.m_WatchService != null)
            {
                // Removes every source and cancels its key, whether or not other sources share it.
                Iterator<MediaSource> o_Iterator_MediaSource = m_WatchedMediaSources.keySet().iterator();
                while (o_Iterator_MediaSource.hasNext())
                {
                    MediaSource o_MediaSource = o_Iterator_MediaSource.next();
                    WatchKey o_WatchKeyToRemove = m_WatchedMediaSources.get(o_MediaSource);
                    o_Iterator_MediaSource.remove();
                    if (o_WatchKeyToRemove != null)
                    {
                        o_WatchKeyToRemove.cancel();
                    }
                }
                // Closing a service that closeInternal has already closed has no effect.
                this.m_WatchService.close();
            }
        } catch(Exception e){}
    }
    
    /**
     * Each change starts a new thread, so listeners never run on the watch thread and a slow
     * listener cannot delay further events.
     */
    protected void notify_MediaSourceChanged(MediaSource p_MediaSource)
    {
        if (p_MediaSource == null)
        {
            return;
        }
        Runnable o_Runnable = new Runnable()
        {
            public void run()
            {
                ArrayList<ChangeListener> o_ChangeListeners = null;
                synchronized(m_SyncListeners)
                {
                    // The copy is made under the lock so that listeners may add or remove
                    // listeners during the callback without holding the lock or disturbing this
                    // loop.
                    o_ChangeListeners = new ArrayList<ChangeListener>(m_ChangeListeners.size());
                    o_ChangeListeners.addAll(m_ChangeListeners);
                }
                for (int intListener=0;intListener<o_ChangeListeners.size();intListener++)
                {
                    ChangeListener o_ChangeListener = o_ChangeListeners.get(intListener);
                    // The ChangeListener is the MediaSource. Only Notify the one, which has changed.
                    if (o_ChangeListener instanceof MediaSource)
                    {
                        // Identity comparison: a listener that is a media source hears only about
                        // itself, while all other listeners hear about every source.
                        if (o_ChangeListener == p_MediaSource)
                        {
                            try
                            {
                                o_ChangeListener.eventMediaSource_Changed(p_MediaSource);
                            } catch(Exception e){}
                        }
                    }
                    // Notify all.
                    else
                    {
                        try
                        {
                            o_ChangeListener.eventMediaSource_Changed(p_MediaSource);
                        } catch(Exception e){}
                    }
                }
            }
        };
        Thread o_ThreadNotify = new Thread(o_Runnable);
        o_ThreadNotify.start();
    }
    
    protected void notify_MediaSourceDeleted(MediaSource p_MediaSource)
    {
        if (p_MediaSource == null)
        {
            return;
        }
        Runnable o_RunnableDelete = new Runnable()
        {
            public void run()
            {
                // is delete temporary?
                try
                {
                    // Wait before treating the delete as real.
                    Thread.sleep(s_WaitTime_BeforeDelete);
                }catch(Exception e){}
                File o_File = p_MediaSource.getFile();
                // Existence is checked once, after the wait; a file that returns later than that
                // is still reported as deleted.
                if (o_File.exists())
                {
                    // file delete was only temporary.
                    return;
                }
                ArrayList<ChangeListener> o_ChangeListeners = null;
                synchronized(m_SyncListeners)
                {
                    // Copied under the lock for the same reason as in notify_MediaSourceChanged.
                    o_ChangeListeners = new ArrayList<ChangeListener>(m_ChangeListeners.size());
                    o_ChangeListeners.addAll(m_ChangeListeners);
                }
                for (int intListener=0;intListener<o_ChangeListeners.size();intListener++)
                {
                    ChangeListener o_ChangeListener = o_ChangeListeners.get(intListener);
                    // The ChangeListener is the MediaSource. Only Notify the one, which has changed.
                    if (o_ChangeListener instanceof MediaSource)
                    {
                        if (o_ChangeListener == p_MediaSource)
                        {
                            try
                            {
                                o_ChangeListener.eventMediaSource_Deleted(p_MediaSource);
                            } catch(Exception e){}
                        }
                    }
                    // Notify all.
                    else
                    {
                        try
                        {
                            o_ChangeListener.eventMediaSource_Deleted(p_MediaSource);
                        } catch(Exception e){}
                    }
                }
            }
        };
        Thread o_ThreadDelete = new Thread(o_RunnableDelete, this.getClass().getSimpleName() + "_Notify_MediaSourceDeleted");
        o_ThreadDelete.start();
    }
    
    
    /**
     * Adds a change implemented listener to the instance.
     * @param p_ChangeListener
     */
    public static void addChangeListener(ChangeListener p_ChangeListener)
    {
        if (MediaSource_FileWatcher.s_MediaSource_FileWatcher!=null)
        {
            MediaSource_FileWatcher.s_MediaSource_FileWatcher.addChangeListenerInternal(p_ChangeListener);
        }
    }
    
    /**
     * Removes a change implemented listener from the instance.
     * @param p_ChangeListener
     */
    public static void removeChangeListener(ChangeListener p_ChangeListener)
    {
        if (MediaSource_FileWatcher.s_MediaSource_FileWatcher!=null)
        {
            MediaSource_FileWatcher.s_MediaSource_FileWatcher.removeChangeListenerInternal(p_ChangeListener);
        }
    }
    
    /**
     * Adds a change implemented listener to the instance.
     * @param p_ChangeListener
     */
    public void addChangeListenerInternal(ChangeListener p_ChangeListener)
    {
        if (p_ChangeListener == null)
        {
            return;
        }
        synchronized(this.m_SyncListeners)
        {
            // Duplicate listeners are ignored, so each listener is called at most once per event.
            if (this.m_ChangeListeners.contains(p_ChangeListener))
            {
                return;
            }
            this.m_ChangeListeners.add(p_ChangeListener);
        }
    }
    
    /**
     * Removes a change implemented listener from the instance.
     * @param p_ChangeListener
     */
    public void removeChangeListenerInternal(ChangeListener p_ChangeListener)
    {
        if (p_ChangeListener == null)
        {
            return;
        }
        synchronized(this.m_SyncListeners)
        {
            // Removing a listener that is not in the list does nothing.
            this.m_ChangeListeners.remove(p_ChangeListener);
        }
    }
    
    /**
     * Implemented by callers, and possibly by media sources themselves, to receive notices on the
     * notification threads instead of the caller's thread.
     */
    public static interface ChangeListener
    {
        /**
         * Called on a new thread for each accepted modify event, never on the watch thread;
         * exceptions thrown here are swallowed.
         */
        public abstract void eventMediaSource_Changed(MediaSource p_MediaSource);
        
        /**
         * eventMediaSource_Deleted() is called if the File to the MediaSource has been deleted.
         * The notification is delayed by s_WaitTime_BeforeDelete milliseconds and skipped, if the file exists again by then.
         * @param p_MediaSource
         */
        public abstract void eventMediaSource_Deleted(MediaSource p_MediaSource);
    }
}
