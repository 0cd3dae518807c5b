/* Stand-in for the platform's log factory: hands on to java.util.logging. */
package com.huawei.csc.kernel.api.log;

import com.huawei.csc.kernel.api.log.debug.DebugLog;

public final class LogFactory
{
    private LogFactory()
    {
    }

    public static DebugLog getDebugLog(Class<?> clazz)
    {
        return new DebugLog(java.util.logging.Logger.getLogger(clazz.getName()));
    }
}
