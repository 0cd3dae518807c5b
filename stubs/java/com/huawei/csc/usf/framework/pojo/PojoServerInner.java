/* Stand-in for the platform's published plain object: its reference, interface and methods by name. */
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.sr.ServiceType;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PojoServerInner
{
    protected Class<?> intf;

    protected Object ref;

    protected final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();

    protected ServiceDefinition serviceDefinition;

    protected ServiceType serviceType;

    protected Map<String, Object> extendProperties;

    public Object getRef()
    {
        return ref;
    }

    public void setRef(Object ref)
    {
        this.ref = ref;
    }

    public void setIntf(Class<?> intf)
    {
        this.intf = intf;
    }

    public ServiceDefinition getServiceDefinition()
    {
        return serviceDefinition;
    }

    public void setServiceDefinition(ServiceDefinition serviceDefinition)
    {
        this.serviceDefinition = serviceDefinition;
    }

    public void setServiceType(ServiceType serviceType)
    {
        this.serviceType = serviceType;
    }

    public void setExtendProperties(Map<String, Object> extendProperties)
    {
        this.extendProperties = extendProperties;
    }

    public Method getMethod(String operation)
    {
        return operation == null ? null : methods.get(operation);
    }
}
