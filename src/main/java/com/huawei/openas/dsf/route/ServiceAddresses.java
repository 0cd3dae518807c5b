/*
 * Indexes ServiceInfo entries by service name and then by protocol name, and hands the index to a
 * ServiceRouter that picks target addresses. The router receives this object in findNextAddress
 * and reads the index through getAllServiceInfo, getLocalService and getRemotingDsfService; when
 * it returns exactly one address, that address is remembered per service name. No method removes
 * an entry.
 */
package com.huawei.openas.dsf.route;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.protocol.Protocol;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务地址,用于查找 服务地址; 按服务名和协议缓存服务信息.
 * 
 * 
 */
public class ServiceAddresses {
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ServiceAddresses.class);

    /** 每个服务最近访问的服务信息 **/
    private Map<String, ServiceInfo> lastAccessService;

    /** 服务名 -> 协议名 -> 服务信息列表 的缓存 **/
    private Map<String, Map<String, List<ServiceInfo>>> serviceInfoCache;

    /**
     * 构造方法
     * 
     * @param serviceAddresses
     *            服务地址集合
     */
    public ServiceAddresses(Collection<ServiceInfo> serviceAddresses) {
        lastAccessService = new HashMap<String, ServiceInfo>(1);
        serviceInfoCache = new HashMap<String, Map<String, List<ServiceInfo>>>(2);
        // Fills the index right away, so the collection must not be null; an empty one leaves both
        // maps empty.
        addAddresses(serviceAddresses);
    }

    /**
     * 添加服务地址到DsfServiceAddresses中
     * 
     * @param serviceInfors
     */
    public void addAddresses(Collection<ServiceInfo> serviceInfors) {
        /** 服务信息,获取服务名，协议信息 **/
        for (ServiceInfo serviceInfo : serviceInfors) {
            String serviceName = serviceInfo.getServiceName();
            String protocolName = serviceInfo.getProtocol();

            // 根据服务名查找
            Map<String, List<ServiceInfo>> serviceProtocolMap = serviceInfoCache
                    .get(serviceName);
            if (serviceProtocolMap == null) {
                // 服务和协议MAP
                serviceProtocolMap = new HashMap<String, List<ServiceInfo>>();

                serviceInfoCache.put(serviceName, serviceProtocolMap);
            }

            List<ServiceInfo> protocolServiceList = serviceProtocolMap.get(protocolName);
            if (protocolServiceList == null) {
                protocolServiceList = new ArrayList<ServiceInfo>();
                serviceProtocolMap.put(protocolName, protocolServiceList);
            }

            // There is no duplicate check: adding the same ServiceInfo twice puts it twice in its
            // protocol list, so a service seen once under dsf and twice under injvm ends up with
            // lists of size 1 and 2.
            protocolServiceList.add(serviceInfo);
        }
    }

    /**
     * 根据路由策略计算服务地址
     * 
     * @param message
     *            请求消息
     * @param router
     *            服务路由
     * @return 计算后的服务信息，失败时返回null
     */
    public List<ServiceInfo> findNextAddress(Message message, ServiceRouter router) {
        try {
            List<ServiceInfo> serviceInfoList = router.findService(message, this);
            // Only a single-address result is recorded; a null, empty or multi-address result
            // leaves the previous entry for that service untouched.
            if (serviceInfoList != null && serviceInfoList.size() == 1) {
                // 如果serviceInfoList有多个地址，就不更新lastAccessService
                String serviceName = serviceInfoList.get(0).getServiceName();
                lastAccessService.put(serviceName, serviceInfoList.get(0));
            }
            return serviceInfoList;
        } catch (Throwable e) {
            LOGGER.error("Fail to find service address.", e);
            return null;
        }
    }

    public List<ServiceInfo> getAllServiceInfo(String serviceName) {
        Map<String, List<ServiceInfo>> allService = serviceInfoCache.get(serviceName);
        if (allService == null) {
            return new ArrayList<ServiceInfo>();
        }
        List<ServiceInfo> allServicesList = new ArrayList<ServiceInfo>();
        // Flattens every protocol's list into a new list, so changing the result does not change
        // the index.
        for (Map.Entry<String, List<ServiceInfo>> entry : allService.entrySet()) {
            allServicesList.addAll(entry.getValue());
        }
        return allServicesList;
    }

    public List<ServiceInfo> getLocalService(String serviceName) {
        Map<String, List<ServiceInfo>> servicesProtocolMap = serviceInfoCache
                .get(serviceName);
        if (servicesProtocolMap == null) {
            return new ArrayList<ServiceInfo>();
        }
        // An unknown service gives an empty list, but a known service with no injvm entry gives
        // null, and a found list is the cached one itself, not a copy.
        return servicesProtocolMap.get(Protocol.INJVM);
    }

    public List<ServiceInfo> getRemotingDsfService(String serviceName) {
        Map<String, List<ServiceInfo>> servicesProtocolMap = serviceInfoCache
                .get(serviceName);
        if (servicesProtocolMap == null) {
            return new ArrayList<ServiceInfo>();
        }
        // Same shape as getLocalService for the dsf protocol: empty list, null, or the live cached
        // list.
        return servicesProtocolMap.get(Protocol.DSF);
    }

}
