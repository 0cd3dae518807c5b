/* Stand-in for the platform's small helpers. */
package com.huawei.csc.usf.framework.util;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public final class Utils
{
    private Utils()
    {
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String value)
    {
        return StringUtils.isEmpty(value);
    }

    /** The router attribute names the router bean; blank means none. */
    public static String conventRouterType(String router)
    {
        return StringUtils.isBlank(router) ? null : router.trim();
    }
}
