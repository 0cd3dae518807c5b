/* Stand-in for the platform's method definition. */
package com.huawei.csc.usf.framework;

public class DefaultMethodDefinition implements MethodDefinition
{
    private String methodName;

    private volatile String executes;

    private String threshold;

    private String timeout;

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public String getExecutes()
    {
        return executes;
    }

    public void setExecutes(String executes)
    {
        this.executes = executes;
    }

    public String getThreshold()
    {
        return threshold;
    }

    public void setThreshold(String threshold)
    {
        this.threshold = threshold;
    }

    public String getTimeout()
    {
        return timeout;
    }

    public void setTimeout(String timeout)
    {
        this.timeout = timeout;
    }
}
