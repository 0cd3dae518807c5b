/* Plain stand-in for the platform's tracing (not rebuilt): keeps the values for the current thread. */
package com.huawei.csc.usf.framework.trace;

public final class TraceLinkUtil
{
    private static final ThreadLocal<String> EXTEND_INFO = new ThreadLocal<String>();

    private static final ThreadLocal<Boolean> COMPARED = new ThreadLocal<Boolean>();

    private TraceLinkUtil()
    {
    }

    public static boolean setExtendInfo(String info)
    {
        EXTEND_INFO.set(info);
        return true;
    }

    public static boolean setHasComparedTrace(boolean hasComparedTrace)
    {
        COMPARED.set(hasComparedTrace);
        return true;
    }
}
