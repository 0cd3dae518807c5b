/* Stand-in for the platform's container registry; USFStartup sets the holder over its Spring context. */
package com.huawei.csc.container.api;

public final class ContextRegistry
{
    private static volatile IContextHolder holder;

    private ContextRegistry()
    {
    }

    public static IContextHolder getContextHolder()
    {
        if (holder == null)
        {
            throw new IllegalStateException("the container is not started");
        }
        return holder;
    }

    public static void setContextHolder(IContextHolder contextHolder)
    {
        holder = contextHolder;
    }
}
