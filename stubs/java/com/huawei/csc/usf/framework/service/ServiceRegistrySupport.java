/* Stand-in for the platform's registry lookup: the container's PojoServiceRegistry of a service type. */
package com.huawei.csc.usf.framework.service;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.usf.framework.pojo.PojoServiceRegistry;
import com.huawei.csc.usf.framework.sr.ServiceType;

public final class ServiceRegistrySupport
{
    private static final ServiceRegistrySupport INSTANCE = new ServiceRegistrySupport();

    public static ServiceRegistrySupport getInstance()
    {
        return INSTANCE;
    }

    public PojoServiceRegistry getSerivceRegistry(ServiceType type)
    {
        for (PojoServiceRegistry registry : ContextRegistry.getContextHolder()
            .getBeansOfType(PojoServiceRegistry.class).values())
        {
            if (registry.getType() == type)
            {
                return registry;
            }
        }
        return null;
    }
}
