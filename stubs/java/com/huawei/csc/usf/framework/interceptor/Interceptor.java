/* Stand-in for the platform's interceptor chain member. */
package com.huawei.csc.usf.framework.interceptor;

import com.huawei.csc.usf.framework.Context;

public interface Interceptor
{
    void invoke(Context ctx) throws Exception;

    String getName();

    void destroy();
}
