package io.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides an event thread and a simple means to dispatch onto it through dispatch or enqueue.
 * Event thread is created on demand and torn down when all tasks complete.
 */
public class EventThread extends Thread
{
    private EventThread(Runnable runnable) {
        super(runnable);
    }

    private static final Logger logger = Logger.getLogger(EventThread.class.getName());

    // The current thread (if any) associated with the event pool
    private static EventThread thread;
    private static ExecutorService executor;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Records the thread the executor creates, so dispatch can tell when it is already on
            // it. Cleared again when the executor shuts down.
            thread = new EventThread(r);
            thread.setName("EventThread");
            // The event thread takes its daemon flag from whichever caller triggers its creation.
            thread.setDaemon(Thread.currentThread().isDaemon());
            return thread;
        }
    };

    // The task counter provides a mechanism to shut-down the pool when no tasks remain
    private static int pendingCount = 0;

    /**
     * Runs the provided task on the event thread.  The thread is created on demand and torn down when
     * all items are processed.
     *
     * @param task The task to execute.
     */
    public static void dispatch(Runnable task) {
        // On the event thread the task runs inline, ahead of anything already queued.
        if (EventThread.currentThread() == thread) {
            task.run();
        } else {
            EventThread.enqueue(task);
        }
    }

    /**
     * Enqueues the provided task on the event thread.  The thread is created on demand and torn down when
     * all items are processed.
     *
     * @param task The task to execute.
     */
    public static void enqueue(final Runnable task) {
        ExecutorService ex;
        synchronized (EventThread.class) {
            // Counted before the task is handed over, so the count cannot reach zero while this
            // task is still outstanding.
            ++pendingCount;

            if (executor == null)
                executor = Executors.newSingleThreadExecutor(threadFactory);

            ex = executor;
        }

        ex.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, "Task threw exception", t);
                    // Logged, then rethrown. The finally block still decrements the count.
                    throw t;
                } finally {
                    synchronized (EventThread.class) {
                        --pendingCount;
                        // The last task to finish shuts the executor down. The next enqueue then
                        // builds a fresh executor and thread.
                        if (pendingCount == 0) {
                            executor.shutdown();
                            executor = null;
                            thread = null;
                        }
                    }
                }
            }
        });
    }
}
