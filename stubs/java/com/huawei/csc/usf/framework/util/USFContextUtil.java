/* Stand-in for the platform's helpers over the per-thread call context. */
package com.huawei.csc.usf.framework.util;

public final class USFContextUtil
{
    private USFContextUtil()
    {
    }

    public static void clearUSFContext()
    {
        USFContext.getContext().getAttributes().clear();
    }

    public static void removeAttribute(String key)
    {
        USFContext.getContext().getAttributes().remove(key);
    }

    public static void setAttribute(String key, Object value)
    {
        setAttribute(key, value, ImplicitArgsType.LOCAL);
    }

    public static void setAttribute(String key, Object value, ImplicitArgsType type)
    {
        USFContext.getContext().getAttributes().put(key, new USFCtxObject<Object>(value, type));
    }

    public static Object getAttribute(String key)
    {
        USFCtxObject ctxObject = USFContext.getContext().getAttribute(key);
        return ctxObject == null ? null : ctxObject.getValue();
    }
}
