/* Stand-in for the platform's unchecked cast helper. */
package com.huawei.csc.remoting.common.util;

public final class CastUtil
{
    private CastUtil()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object)
    {
        return (T) object;
    }
}
