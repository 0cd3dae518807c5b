/* Stand-in for the platform's method definition. */
package com.huawei.csc.usf.framework;

public interface MethodDefinition
{
    void setMethodName(String methodName);

    String getExecutes();

    void setExecutes(String executes);

    String getThreshold();

    void setThreshold(String threshold);

    String getTimeout();

    void setTimeout(String timeout);
}
