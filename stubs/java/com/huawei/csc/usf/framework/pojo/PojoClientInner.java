/*
 * Stand-in for the platform's importer: a factory of a proxy of the service interface whose calls
 * go through CommonInvokerImpl with this importer's definition.
 */
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.invoker.CommonInvokerImpl;
import com.huawei.csc.usf.framework.sr.ServiceType;

import java.lang.reflect.Proxy;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.ClassUtils;

public class PojoClientInner implements FactoryBean<Object>
{
    private String serviceInterface;

    private ServiceDefinition serviceDefinition;

    private ServiceType serviceType;

    public void setServiceInterface(String serviceInterface)
    {
        this.serviceInterface = serviceInterface;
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

    public Object getObject() throws ClassNotFoundException
    {
        Class<?> intf = getObjectType();
        return Proxy.newProxyInstance(intf.getClassLoader(), new Class<?>[] {intf}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.invoke(this, args);
            }
            return CommonInvokerImpl.invokeMessage(serviceDefinition, method.getName(), args, serviceType)
                .getPayload();
        });
    }

    public Class<?> getObjectType()
    {
        try
        {
            return ClassUtils.forName(serviceInterface, null);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException("importer interface not found: " + serviceInterface, e);
        }
    }
}
