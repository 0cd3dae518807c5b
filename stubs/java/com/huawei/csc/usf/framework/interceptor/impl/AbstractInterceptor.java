/* Stand-in for the platform's interceptor base. */
package com.huawei.csc.usf.framework.interceptor.impl;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.Interceptor;

public abstract class AbstractInterceptor implements Interceptor
{
    public void invoke(Context ctx) throws Exception
    {
        doInvoke(ctx);
    }

    protected abstract void doInvoke(Context ctx) throws Exception;
}
