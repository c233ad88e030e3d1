package PriviZo;

import java.awt.EventQueue;
import java.util.ArrayList;

/**
 * Collects runnables in a queue and hands them in order of arrival to the EventQueue.
 *
 */
public class PlayerPaintHandler
{
	/**
	 * Guarded by s_SyncRunnables; kept in arrival order and without entries equal to each other.
	 */
	private static ArrayList<Runnable>		s_Runnables = new ArrayList<Runnable>();
	private static Thread					s_HandlerThread;
	private static boolean					s_HandlerStop = false;
	private static final Object				s_SyncThread = new Object();
	private static final Object				s_SyncRunnables = new Object();
	
	/**
	 * Use this method to send a new runnable to the list, that shall be handled in the order of its incoming time.
	 * @param p_Runnable
	 * @return True = the p_Runnable was already in list.
	 */
	public static boolean invokeLater(Runnable p_Runnable)
	{
		// Start thread, if not already started or closed.
		synchronized(s_SyncThread)
		{
			// Thread?
			if (s_HandlerThread == null)
			{
				// Runnable handler
				Runnable o_RunnableHandler = new Runnable()
				{
					public void run()
					{
						handleInvokeLater();
					}
				};
				// Create Thread
				s_HandlerThread = new Thread(null, o_RunnableHandler, PlayerPaintHandler.class.getSimpleName());
				// Set priority
				s_HandlerThread.setPriority(Thread.NORM_PRIORITY);
				// Start Thread
				s_HandlerThread.start();
			}
		}
		
		// Add the incoming runnable to the stack.
		synchronized(s_SyncRunnables)
		{
			// Contains the runnable already?
			if (s_Runnables.contains(p_Runnable))
			{
				// Return true, so the caller knows, there is no need to call again.
				return true;
			}
			// Add to stack.
			s_Runnables.add(p_Runnable);
			// Wakes the handler thread if it waits on an empty list.
			s_SyncRunnables.notifyAll();
		}
		// Okay, runnable attached.
		return false;
	}
	
	/**
	 * removes the p_Runnable in list.
	 * @param p_Runnable
	 */
	public static void removeRunnable(Runnable p_Runnable)
	{
		synchronized(s_SyncRunnables)
		{
			s_Runnables.remove(p_Runnable);
		}
	}
	
	/**
	 * Wait for incoming runnables and handles them forever ( till s_HandlerStop).
	 */
	private static void handleInvokeLater()
	{
		while (s_HandlerStop == false)
			{
			
			// Wait for incoming runnables ?
			Runnable o_Runnable = null;
			synchronized(s_SyncRunnables)
			{
				if (s_Runnables.size() <= 0)
				{
					try
					{
						s_SyncRunnables.wait();
					} catch(Exception e)
					{
					}
					// After any wakeup the loop re-checks s_HandlerStop before reading the list,
					// so a notifyAll from close() or interrupt() ends the thread even with nothing
					// queued.
					continue;
				}
				// Anything to handle ?
				if (s_Runnables.size() <= 0)
				{
					// No, another incoming thread has handled the runnables before this thread.
					continue;
				}
				
				// Get first Runnable of the Stack and remove it.
				o_Runnable = s_Runnables.get(0);
				// Taken out of the list before it is handed over, so a later invokeLater with the
				// same runnable queues it again, and removeRunnable only affects runnables not yet
				// taken.
				s_Runnables.remove(0);
				}
			// A null passed to invokeLater is queued once and dropped here without reaching the
			// EventQueue.
			if (null == o_Runnable)
			{
				continue;
			}
			
			/////////////////////////////////////////////
			// Hand the runnable to the EventQueue. ////
			/////////////////////////////////////////////
			EventQueue.invokeLater(o_Runnable);
			}
	}
	
	/**
	 * Stops the runnable handler and waits till it has finished his handling.
	 * @param p_Milliseconds - maximal waiting time in milliseconds.
	 */
	public static void close(long p_Milliseconds)
	{
		// Interrupt the event-handling-thread.
		synchronized(s_SyncThread)
		{
			// Setting the flag alone does not wake a handler thread waiting on an empty list; the
			// notifyAll below does, and the loop then sees the flag and ends.
			s_HandlerStop = true;
		}
		synchronized(s_SyncRunnables)
		{
			s_SyncRunnables.notifyAll();
		}
		try 
		{
			// The current thread is not the threadhandler Thread ?
			if (Thread.currentThread()  != s_HandlerThread)
			{
				// Join the thread.
				s_HandlerThread.join(p_Milliseconds);
			}
		} catch (Exception e){}
		// Reset stack
		synchronized(s_SyncRunnables)
		{
			// Runnables still queued are discarded, not handed to the EventQueue.
			s_Runnables.clear();
		}
		
	}
	
	/**
	 * Get the current count of runnables in control.
	 * @return
	 */
	public static int getRunnablesCount()
	{
		int intCount = 0;
		synchronized(s_SyncRunnables)
		{
			intCount = s_Runnables.size();
		}
		return intCount;
	}
	/**
	 * Waits for the current thread to be in Stop-State and creates a new one.
	 * All pending runnables are discarded.
	 */
	public static void interrupt()
	{
		// Interrupt the event-handling-thread.
		synchronized(s_SyncThread)
		{
			s_HandlerStop = true;
		}
		synchronized(s_SyncRunnables)
		{
			s_SyncRunnables.notifyAll();
		}
		try 
			{
			// Fresh thread, not the threadhandler Thread ?
				if ((Thread.currentThread()  != s_HandlerThread) && (s_HandlerThread != null))
				{
				// Join the thread.
					s_HandlerThread.join(2000);
				}
			} catch (Exception e){}
		// Reset stack
		synchronized(s_SyncRunnables)
		{
			s_Runnables.clear();
		}
		// Restart the event-handling-thread.
		synchronized(s_SyncThread)
		{
			// Must be cleared before the new thread starts, or it would leave its loop at once.
			s_HandlerStop = false;
			// Runnable handler
			Runnable o_RunnableHandler = new Runnable()
				{
					public void run()
					{
						handleInvokeLater();
					}
				};
				// Create Thread
				s_HandlerThread = new Thread(null, o_RunnableHandler, PlayerPaintHandler.class.getSimpleName());
				// Start Thread
				s_HandlerThread.start();
		}
	}
}
