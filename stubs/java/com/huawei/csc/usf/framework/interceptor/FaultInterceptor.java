/* Stand-in for the platform's fault-interceptors, run in order of weight, lowest first. */
package com.huawei.csc.usf.framework.interceptor;

public interface FaultInterceptor extends Interceptor
{
    int getFaultWeight();
}
