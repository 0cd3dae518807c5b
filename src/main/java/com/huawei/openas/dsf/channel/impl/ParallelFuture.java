/*
 * Tracks a fixed number of indexed slots, each filled once by setSuccess or setFailure through
 * complete, which stores the value, marks the slot and counts down a latch sized to the slot
 * count. Waiting and the whole-batch isDone read only that latch, so they take no lock, while
 * per-slot state and isSuccess read the arrays under the object's monitor. Listeners are held
 * until the last slot completes. They are then handed out once, outside the monitor, by whichever
 * thread completes the batch or adds a listener afterwards. A size of zero makes the batch done at
 * construction.
 */
package com.huawei.openas.dsf.channel.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.openas.dsf.channel.DSFBatchFuture;
import com.huawei.openas.dsf.channel.DSFBatchFutureListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The future of one batch of calls: one slot per index, each completed once with a result or a
 * failure. A failed slot holds its Throwable in the result array, so getCause takes an element of
 * that array. The batch is done when every slot is done; listeners then run once.
 */
public class ParallelFuture implements DSFBatchFuture
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ParallelFuture.class);

    /**
     * Each slot's value: a result or the failure's Throwable. getNow hands out only copies of this
     * array.
     */
    private final Object[] results;

    private final boolean[] done;

    private final boolean[] failed;

    /**
     * Starts at the slot count and reaches zero when every slot is done. Each slot counts it down
     * exactly once, because complete ignores repeats.
     */
    private final CountDownLatch remaining;

    private final List<DSFBatchFutureListener> listeners = new CopyOnWriteArrayList<DSFBatchFutureListener>();

    /**
     * A ConcurrentHashMap, so passing a null key or value to setAttribute throws
     * NullPointerException.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    public ParallelFuture(int size)
    {
        results = new Object[size];
        done = new boolean[size];
        failed = new boolean[size];
        remaining = new CountDownLatch(size);
    }

    public synchronized boolean isDone(int idx)
    {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
        return done[idx];
    }

    @Override
    public boolean isDone()
    {
        return remaining.getCount() == 0;
    }

    @Override
    public Object[] get() throws InterruptedException, ExecutionException
    {
        await();
        return getNow();
    }

    @Override
    public Object[] get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
        TimeoutException
    {
        if (!await(timeout, unit))
        {
            throw new TimeoutException("the batch is not complete");
        }
        return getNow();
    }

    /** true when the batch is complete and no slot failed */
    @Override
    public synchronized boolean isSuccess()
    {
        if (!isDone())
        {
            return false;
        }
        for (boolean slotFailed : failed)
        {
            if (slotFailed)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public DSFBatchFuture setSuccess(int idx, Object result)
    {
        return complete(idx, result, false);
    }

    @Override
    public DSFBatchFuture setFailure(int idx, Throwable cause)
    {
        return complete(idx, cause, true);
    }

    /**
     * The first completion of a slot wins, and a later success or failure for the same index
     * returns without changing it. For example, a failure sent after setSuccess(1, "b") leaves "b"
     * in place. Listeners are notified only after leaving the monitor, so their callbacks never
     * run while this object's lock is held.
     */
    private DSFBatchFuture complete(int idx, Object value, boolean isFailure)
    {
        synchronized (this)
        {
            if (done[idx])
            {
                return this;
            }
            done[idx] = true;
            failed[idx] = isFailure;
            results[idx] = value;
            remaining.countDown();
        }
        notifyListeners();
        return this;
    }

    /** the results so far; a slot not yet done is null */
    @Override
    public synchronized Object[] getNow()
    {
        // The copy keeps callers from writing into the slots, though the elements themselves are
        // shared.
        return results.clone();
    }

    /** the failure held by a result element, or null for a successful one */
    @Override
    public Throwable getCause(Object result)
    {
        return result instanceof Throwable ? (Throwable) result : null;
    }

    @Override
    public DSFBatchFuture addListener(DSFBatchFutureListener listener)
    {
        // If the batch is already complete, the listener runs at once on the calling thread.
        listeners.add(listener);
        notifyListeners();
        return this;
    }

    private void notifyListeners()
    {
        List<DSFBatchFutureListener> toNotify;
        // Taking the snapshot and clearing under the monitor makes each listener run at most once,
        // even when the last completion and an addListener race.
        synchronized (this)
        {
            if (!isDone() || listeners.isEmpty())
            {
                return;
            }
            toNotify = new ArrayList<DSFBatchFutureListener>(listeners);
            listeners.clear();
        }
        for (DSFBatchFutureListener listener : toNotify)
        {
            // A failing listener is only logged, so the rest still run.
            try
            {
                listener.onComplete(this);
            }
            catch (RuntimeException e)
            {
                LOGGER.error("batch listener failed", e);
            }
        }
    }

    @Override
    public DSFBatchFuture await() throws InterruptedException
    {
        remaining.await();
        return this;
    }

    @Override
    public DSFBatchFuture awaitUninterruptibly()
    {
        boolean interrupted = false;
        // Loops because await may be interrupted. The interrupt is remembered and the flag
        // restored at the end, so the caller still sees it.
        while (!isDone())
        {
            try
            {
                remaining.await();
            }
            catch (InterruptedException e)
            {
                interrupted = true;
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException
    {
        return remaining.await(timeout, unit);
    }

    @Override
    public boolean await(long timeoutMillis) throws InterruptedException
    {
        return await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean awaitUninterruptibly(long timeout, TimeUnit unit)
    {
        // The deadline is fixed once, so each retry after an interrupt waits only for what is
        // left. With a 100 ms timeout and an interrupt after 30 ms, the next wait is about 70 ms.
        // Once the deadline has passed, the latch returns at once, reporting whether the count
        // reached zero.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        boolean interrupted = false;
        try
        {
            while (true)
            {
                try
                {
                    return remaining.await(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
        }
        finally
        {
            if (interrupted)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean awaitUninterruptibly(long timeoutMillis)
    {
        return awaitUninterruptibly(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }

    @Override
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    @Override
    public void removeAttribute(String key)
    {
        attributes.remove(key);
    }

    @Override
    public boolean hasAttribute(String key)
    {
        return attributes.containsKey(key);
    }
}
