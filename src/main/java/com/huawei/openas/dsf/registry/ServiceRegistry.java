/*
 * Declares the registry contract: services are published with register and withdrawn with
 * unregister, listeners subscribe to everything, to entries matching a key-value query, or to
 * entries a ServiceFilter accepts, and lookups return matching ServiceInfo lists by name and
 * version, optionally group, or by filter. Init and destory bracket the registry's use.
 */
package com.huawei.openas.dsf.registry;

import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.List;
import java.util.Map;

/**
 * ServiceRegistry接口
 * 
 * 
 */
public interface ServiceRegistry {

    public static final String ZK_TYPE = "zookeeper";

    public static final String ZK_NAME = "zk";

    public static final String INJVM_NAME = "injvm";

    public static final String DEFAULT_GROUP_NAME = "default";

    public static final String DEFAULT_VERSION = "0.0.0";

    /**
     * 注册服务
     * 
     * @param serviceInfo
     */
    boolean register(ServiceInfo serviceInfo);

    /**
     * 取消注册服务
     * 
     * @param serviceInfo
     */
    boolean unregister(ServiceInfo serviceInfo);

    /**
     * 订阅服务
     * 
     * @param serviceListener
     */
    void subscribe(ServiceListener serviceListener);

    /**
     * 订阅服务
     * 
     * @param serviceListener
     */
    void subscribe(ServiceListener serviceListener, Map<String, String> queryKVs);

    /**
     * 订阅服务
     * 
     * @param serviceListener
     */
    void subscribe(ServiceListener serviceListener, ServiceFilter serviceFilter);

    /**
     * 退订服务
     * 
     * @param serviceListener
     */
    void unSubscribe(ServiceListener serviceListener);

    /**
     * 查找服务地址
     */

    List<ServiceInfo> lookup(String serviceName, String version);

    /**
     * Like the two-argument lookup, but also narrowed by group name.
     */
    List<ServiceInfo> lookup(String serviceName, String version, String group);

    /**
     * 查找服务地址
     */

    List<ServiceInfo> lookup(ServiceFilter serviceFilter);

    /**
     * 初始化Registry
     */

    public void init();

    /**
     * 关闭Registry
     */
    public void destory();
}
