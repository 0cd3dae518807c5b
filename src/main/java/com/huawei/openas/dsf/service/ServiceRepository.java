package com.huawei.openas.dsf.service;

import java.util.List;

/**
 * Service repository
 *
 */
public interface ServiceRepository {

    /**
     * init
     */
    void init();

    /**
     * destroy
     */
    void destroy();

    /**
     * lookup ServiceWrapper by the serviceInfo
     * 
     * @param serviceInfo the serviceInfo
     * @return the service wrapper
     */
    ServiceWrapper lookup(final ServiceInfo serviceInfo);

    /**
     * get all service info
     * 
     * @return {@link ServiceInfo} list
     */
    List<ServiceInfo> getAllServiceInfo();

    /**
     * add service
     * 
     * @param serviceName   servicename
     * @param serviceWrapper {@link ServiceWrapper}
     */
    void addService(final String serviceName, final ServiceWrapper serviceWrapper);

    /**
     * add service
     * 
     * @param serviceInfo   {@link com.huawei.openas.dsf.service.ServiceInfo}
     * @param serviceWrapper {@link ServiceWrapper}
     */
    void addService(final ServiceInfo serviceInfo, final ServiceWrapper serviceWrapper);

    /**
     * remove service
     * 
     * @param serviceWrapper {@link ServiceWrapper}
     */
    void removeService(final ServiceWrapper serviceWrapper);

    /**
     * remove service
     * 
     * @param serviceInfo {@link ServiceInfo}
     */
    void removeService(final ServiceInfo serviceInfo);
}
