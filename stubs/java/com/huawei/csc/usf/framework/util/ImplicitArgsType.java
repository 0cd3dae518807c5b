/* Stand-in for the platform's kinds of implicit argument. */
package com.huawei.csc.usf.framework.util;

public enum ImplicitArgsType
{
    /** passed in-process and to remote nodes */
    LOCAL,
    /** passed in-process and to remote nodes */
    REMOTE,
    /** passed in-process only */
    LOCAL_MANUAL
}
