/*
 * Declares a factory that initializes, holds by name and destroys ServiceRegistry instances, and
 * also keeps an address blacklist whose entries can be added, removed, tested, checked for
 * emptiness and searched by IP.
 */
package com.huawei.openas.dsf.registry;

import java.util.Map;

/**
 * ServiceRegistry工厂接口
 * 
 * 
 */
public interface ServiceRegistryFactory {

    /**
     * 初始化ServiceRegistryFactory
     */
    public void init();

    Map<String, ServiceRegistry> getAllServiceRegistry();

    /**
     * 根据注册中心名称获取注册中心
     *
     * @param serviceRegistryName
     *            注册中心名称
     */
    public ServiceRegistry getServiceRegistry(String serviceRegistryName);

    void addServiceRegistry(String registryName, ServiceRegistry serviceRegistry);

    ServiceRegistry removeServiceRegistry(String registryName);

    /**
     * 销毁所有已注册的ServiceRegistry
     */
    public void destroy();

    public void addToBlacklist(String address);

    public void removeFromBlacklist(String address);

    public boolean isInBlacklist(String address);

    public boolean isBlacklistEmpty();

    public String getAddressInBlacklistbyIp(String ip);
}
