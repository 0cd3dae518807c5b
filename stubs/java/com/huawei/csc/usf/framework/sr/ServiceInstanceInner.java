/* Stand-in for the platform's service instance: one candidate address of a service. */
package com.huawei.csc.usf.framework.sr;

public class ServiceInstanceInner
{
    private final String instanceName;

    private final String address;

    private final String group;

    private final String version;

    private final String serviceType;

    public ServiceInstanceInner(String instanceName, String address, String group, String version,
        ServiceType serviceType)
    {
        this.instanceName = instanceName;
        this.address = address;
        this.group = group;
        this.version = version;
        this.serviceType = serviceType.name();
    }

    public boolean isAlive()
    {
        return true;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public String getAddress()
    {
        return address;
    }

    public String getGroup()
    {
        return group;
    }

    public String getVersion()
    {
        return version;
    }

    public String getServiceType()
    {
        return serviceType;
    }
}
