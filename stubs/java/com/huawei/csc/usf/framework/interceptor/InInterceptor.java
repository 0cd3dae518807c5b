/* Stand-in for the platform's in-interceptors, run in order of weight, lowest first. */
package com.huawei.csc.usf.framework.interceptor;

public interface InInterceptor extends Interceptor
{
    int getInWeight();
}
