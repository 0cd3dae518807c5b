package com.huawei.openas.dsf.service;

/**
 * Service orientation, and deal with the corresponding registration events
 *
 */
public interface ServiceRegistrySupport {

    /**
     * init
     */
    void init();

    /**
     * destroy
     */
    void destroy();

    /**
     * register service
     * @param serviceWrapper {@link ServiceWrapper}
     * @return register result
     */
    boolean register(final ServiceWrapper serviceWrapper);

    /**
     * unregister service
     * @param serviceInfo {@link ServiceInfo}
     * @return unregister result
     */
    boolean unregister(final ServiceInfo serviceInfo);
}
