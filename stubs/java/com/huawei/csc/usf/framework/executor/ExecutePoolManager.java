/* Stand-in for the platform's pool choice: a service's own ExecuteThreadPool bean, or the shared pool. */
package com.huawei.csc.usf.framework.executor;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.ServiceEngine;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ExecutePoolManager
{
    private final ServiceEngine engine;

    private final ExecuteThreadPool shared = new ExecuteThreadPool();

    public ExecutePoolManager(ServiceEngine engine)
    {
        this.engine = engine;
    }

    /** true when the application declares pools of its own */
    public boolean isServicePool()
    {
        return !pools().isEmpty();
    }

    public ExecuteThreadPool getExecutor(String service)
    {
        ServiceDefinition definition = service == null ? null : engine.getServerServiceDefinition().get(service);
        String poolName = definition == null ? null : definition.getExecutePool();
        ExecuteThreadPool pool = StringUtils.isBlank(poolName) ? null : pools().get(poolName);
        return pool == null ? shared : pool;
    }

    public ExecuteThreadPool getSharedExecutor(String name)
    {
        return shared;
    }

    public void shutdown()
    {
        shared.close();
    }

    private Map<String, ExecuteThreadPool> pools()
    {
        return ContextRegistry.getContextHolder().getBeansOfType(ExecuteThreadPool.class);
    }
}
