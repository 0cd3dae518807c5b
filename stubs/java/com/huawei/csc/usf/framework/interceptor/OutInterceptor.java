/* Stand-in for the platform's out-interceptors, run in order of weight, lowest first. */
package com.huawei.csc.usf.framework.interceptor;

public interface OutInterceptor extends Interceptor
{
    int getOutWeight();
}
