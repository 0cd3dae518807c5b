/* Stand-in for the platform's call attributes. */
package com.huawei.csc.usf.framework.invoker;

public class ServiceInvokeAttributes
{
    private String group;

    private long timeout;

    private String version;

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    /** milliseconds; 0 for the default */
    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
