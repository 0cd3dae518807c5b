package com.huawei.openas.dsf.service;

import com.huawei.openas.dsf.context.RPCContext;

import java.util.List;

/**
 * Wrap of the service
 *
 */
public interface ServiceWrapper {

    /**
     * init service wrapper
     */
    void init();

    /**
     * destroy
     */
    void destroy();

    /**
     * get serviceName
     * @return get serviceName
     */
    String getServiceName();

    /**
     * get serviceInfo
     * @return serviceInfo
     */
    ServiceInfo getServiceInfo();

    /**
     * get operations
     * @return operations
     */
    List<Operation> getOperations();

    /**
     * get interface
     * @return interface
     */
    Class<?> getIntf();

    /**
	 * get impl
	 * @return object
	 */
    Object getRef();

    /**
     * execute
     * @param rpcContext {@link RPCContext}
     */
    void execute(final RPCContext rpcContext);

}
