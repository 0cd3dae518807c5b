/*
 * Subclass of ExecuteThreadPool that adds no behaviour of its own and passes both constructors
 * straight through to ExecuteThreadPool.
 */
package com.huawei.openas.dsf;

import com.huawei.csc.usf.framework.executor.ExecuteThreadPool;

public class ExecutePool extends ExecuteThreadPool
{

    public ExecutePool(int corePoolSize, int maxPoolSize, int keepAliveTime, 
            int cacheQueueCapacity, int fork, boolean share)
    {
        super(corePoolSize, maxPoolSize, keepAliveTime, cacheQueueCapacity, fork, share);
    }

    /**
     * Relies on ExecuteThreadPool's no-argument constructor for all pool settings.
     */
    public ExecutePool()
    {
    }
    
}
