/* Stand-in for the platform's resend policy: a bean, named by an importer's fail-policy. */
package com.huawei.csc.usf.framework.cluster;

import com.huawei.csc.usf.framework.Context;

public abstract class AbstractResendHandler
{
    public abstract boolean isResend(Exception cause, Context ctx);
}
