package com.huawei.openas.dsf.registry;

/**
 * This callback is given to ServiceRegistry.subscribe. It receives the cache key of the entry to
 * drop.
 */
public interface ServiceListener {

    /**
     * 删除客户端列表里的某一项
     * 
     * @param cacheKey
     *            代表服务的某一项
     */
    void deleteClient(String cacheKey);

}
