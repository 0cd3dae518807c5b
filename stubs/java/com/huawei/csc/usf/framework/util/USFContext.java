/* Stand-in for the platform's per-thread call context: the implicit arguments of this thread. */
package com.huawei.csc.usf.framework.util;

import java.util.HashMap;
import java.util.Map;

public class USFContext
{
    private static final ThreadLocal<USFContext> LOCAL = ThreadLocal.withInitial(USFContext::new);

    private final Map<String, USFCtxObject> attributes = new HashMap<String, USFCtxObject>();

    public static USFContext getContext()
    {
        return LOCAL.get();
    }

    public static void remove()
    {
        LOCAL.remove();
    }

    public USFCtxObject getAttribute(String key)
    {
        return attributes.get(key);
    }

    public Map<String, USFCtxObject> getAttributes()
    {
        return attributes;
    }
}
