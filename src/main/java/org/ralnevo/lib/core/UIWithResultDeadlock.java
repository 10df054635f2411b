/*
 * Runs a callback on the main looper, blocks the calling thread until the callback finishes, then
 * returns its value. Every instance shares static state: one latch slot, the aborted and running
 * flags, and the ignore flag. The ralnevo lifecycle hooks raise ignore before pause, stop or
 * destroy and lower it again afterwards. abort() releases a waiter whose task has not started yet.
 */
package org.ralnevo.lib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class UIWithResultDeadlock<T>
{
    public UIWithResultDeadlock(CallWithResult<T> callback)
    {
        this.callback = callback;
    }

    /**
     * Releases the current waiter only when a latch is set, its task has not started and the latch
     * is still counting. Setting aborted makes that waiter remove its queued task.
     */
    public static void abort()
    {
        synchronized (latches)
        {
            if (latches[0] == null)
                return;

            if (running)
                return;

            if (latches[0].getCount() == 0)
                return;

            aborted = true;
            while (latches[0].getCount() > 0)
                latches[0].countDown();
        }
    }

    /**
     * Must not be called on the main thread, because the wait would hold the looper that the task
     * needs. While ignore is set, it returns the previous result without posting anything. After
     * an abort the result can still be null.
     */
    public T runOnUiThreadAndWait()
    {
        synchronized (ignore)
        {
            if (ignore[0])
                return result;
        }

        // The task and the waiter keep their own latch, so a task that still runs after an abort
        // released its waiter counts down that latch, not a cleared or newer one.
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (latches)
        {
            latches[0] = latch;
            aborted = false;
            running = false;
        }

        Runnable task = new Runnable()
        {
            public void run()
            {
                UIWithResultDeadlock.running = true;
                result = callback.run();
                synchronized (ignore)
                {
                    latch.countDown();
                }
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);

        try
        {
            latch.await();
        }
        catch (InterruptedException ex)
        {
            // An interrupt is handled like an abort, so the queued task is removed below.
            aborted = true;
        }

        synchronized (latches)
        {
            if (aborted)
                handler.removeCallbacks(task);
        }

        latches[0] = null;

        return result;
    }

    public static final Boolean[] ignore = { false };
    public static final CountDownLatch[] latches = new CountDownLatch[1];
    public static boolean aborted = false;
    public static boolean running = false;
    public CallWithResult<T> callback;
    public T result = null;
}
