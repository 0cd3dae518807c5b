/*
 * Maps the failure stored on a USF context to the DSFException type that the DSF handlers take.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.usf.framework.Context;
import com.huawei.openas.dsf.context.DSFException;

public class DSFInterceptorUtils {
    /**
     * 将USF异常转换为DSF异常
     */
    public static DSFException convertException(Context ctx){
        if (null == ctx.getException())
        {
            return null;
        }
        DSFException cause = null;
        // An existing DSFException is returned as is. Otherwise a new one is built with a null
        // code plus the original's message and cause, so IllegalStateException("bad", io) becomes
        // DSFException(null, "bad", io) and the original exception object is not kept.
        if (ctx.getException() instanceof DSFException)
        {
            cause = (DSFException) ctx.getException();
        }
        else
        {
            cause = new DSFException(null, ctx.getException().getMessage(), ctx.getException().getCause());
        }
        return cause;
    }
}
