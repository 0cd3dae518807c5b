/* Stand-in for the platform's thread pool: hands on to java.util.concurrent. */
package com.huawei.csc.usf.framework.executor;

import org.springframework.beans.factory.BeanNameAware;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecuteThreadPool implements AutoCloseable, BeanNameAware
{
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger();

    private final ThreadPoolExecutor executor;

    private volatile String threadPrefix = "dsf-pool-" + POOL_NUMBER.incrementAndGet();

    public ExecuteThreadPool()
    {
        this(8, 256, 60, 0, 0, true);
    }

    /**
     * @param keepAliveTime seconds an idle thread above the core size is kept
     * @param cacheQueueCapacity tasks that may wait; 0 hands each task straight to a thread
     */
    public ExecuteThreadPool(int corePoolSize, int maxPoolSize, int keepAliveTime, int cacheQueueCapacity,
        int fork, boolean share)
    {
        BlockingQueue<Runnable> queue = cacheQueueCapacity > 0 ? new LinkedBlockingQueue<Runnable>(cacheQueueCapacity)
            : new SynchronousQueue<Runnable>();
        final AtomicInteger threadNumber = new AtomicInteger();
        executor = new ThreadPoolExecutor(corePoolSize, Math.max(corePoolSize, maxPoolSize), keepAliveTime,
            TimeUnit.SECONDS, queue, r -> {
                Thread thread = new Thread(r, threadPrefix + "-" + threadNumber.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
    }

    /** a pool declared as a bean names its threads after the bean */
    @Override
    public void setBeanName(String name)
    {
        threadPrefix = name;
    }

    /** @throws java.util.concurrent.RejectedExecutionException when the pool is full */
    public void execute(Runnable task)
    {
        executor.execute(task);
    }

    @Override
    public void close()
    {
        executor.shutdownNow();
    }
}
