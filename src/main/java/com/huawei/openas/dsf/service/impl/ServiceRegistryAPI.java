package com.huawei.openas.dsf.service.impl;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.kernel.commons.util.ClassUtils;
import com.huawei.csc.usf.adapter.dsf.pojo.DSFPojoServer;
import com.huawei.csc.usf.framework.pojo.PojoClientInner;
import com.huawei.csc.usf.framework.pojo.PojoConnector;
import com.huawei.csc.usf.framework.pojo.PojoServiceRegistry;
import com.huawei.csc.usf.framework.service.ServiceRegistrySupport;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.Utils;
import com.huawei.openas.dsf.service.Behaviors;
import com.huawei.openas.dsf.service.DSFPojoServiceRegistry;
import com.huawei.openas.dsf.service.ServiceInfo;
import com.huawei.openas.dsf.service.ServiceRegistryOptions;
import com.huawei.openas.dsf.service.ServiceVersion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * pojo服务注册提供API.
 */
public class ServiceRegistryAPI {
    /**
     * 注册 POJO
     * 
     * @param serviceName
     *            服务名
     * @param className
     *            服务类名
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public static boolean registerService(String serviceName, String className, ServiceRegistryOptions options) {
        // Services without an explicit group go under "default", the same group the unregister
        // overloads assume.
        return registerService("default", serviceName, className, options);
    }

    /**
     * 注册 POJO
     * 
     * @param group
     *            服务组
     * @param serviceName
     *            服务名
     * @param className
     *            服务类名
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public static boolean registerService(String group, String serviceName, String className,
            ServiceRegistryOptions options) {
        // The class is resolved and a fresh instance created on every call, so each registration
        // holds its own object.
        Class<?> clazz = ClassUtils.getClass(className);
        Object instance = ClassUtils.createClass(clazz);
        return registerServiceByInstance(group, serviceName, instance, options);
    }

    /**
     * 注册 POJO
     * 
     * @param group
     *            服务组
     * @param serviceName
     *            服务名
     * @param className
     *            服务类名
     * @param version
     *            服务版本
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public boolean registerService(String group, String serviceName, String className, String version,
            ServiceRegistryOptions options) {
        Class<?> clazz = ClassUtils.getClass(className);
        Object instance = ClassUtils.createClass(clazz);
        // This overload is an instance method, unlike the others, so it needs a ServiceRegistryAPI
        // object.
        return registerServiceByInstance(group, serviceName, version, instance, options);
    }

    /**
     * 注册 POJO
     * 
     * @param serviceName
     *            服务名
     * @param instance
     *            POJO对象实例
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public static boolean registerServiceByInstance(String serviceName, Object instance,
            ServiceRegistryOptions options) {
        return registerServiceByInstance("default", serviceName, instance, options);
    }

    /**
     * 注册 POJO
     * 
     * @param group
     *            服务组
     * @param serviceName
     *            服务名
     * @param instance
     *            POJO对象实例
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public static boolean registerServiceByInstance(String group, String serviceName, Object instance,
            ServiceRegistryOptions options) {
        return registerServiceByInstance(group, serviceName, "", instance, options);
    }

    /**
     * 注册 POJO
     * 
     * @param group
     *            服务组
     * @param serviceName
     *            服务名
     * @param version
     *            服务版本
     * @param instance
     *            POJO对象实例
     * @param options
     *            服务配置
     * @return true 注册成功 false 注册失败
     */
    public static boolean registerServiceByInstance(String group, String serviceName, String version, Object instance,
            ServiceRegistryOptions options) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setGroup(group);
        // The interface name is the concrete runtime class of the instance, so every public method
        // of that class counts, not those of an interface it implements.
        serviceInfo.setIntf(instance.getClass().getName());
        // A null or empty version becomes "0.0.0". The unregister overloads without a version use
        // the same value, so the two sides match.
        if (null == version || version.isEmpty()) {
            serviceInfo.setVersion("0.0.0");
        } else {
            // A non-empty version goes through ServiceVersion, so the registered string is
            // whatever ServiceVersion.toString() gives, not the raw argument.
            serviceInfo.setVersion(new ServiceVersion(version).toString());
        }
        resolveOptions(serviceInfo, options);
        return publish(serviceInfo, instance);
    }

    /**
     * 发布POJO服务.
     * 
     * @param serviceInfo
     *            服务信息实例
     * @param instance
     *            POJO对象实例
     * @return true 注册成功 false 注册失败
     */
    public static boolean publish(ServiceInfo serviceInfo, Object instance) {
        DSFPojoServer pojoService = new DSFPojoServer();
        pojoService.setRef(instance);
        pojoService.setIntf(instance.getClass());
        pojoService.setServiceDefinition(serviceInfo);
        // Callers may pass a ServiceInfo straight to publish, so blank group and version get the
        // same defaults as the registerService overloads.
        if (StringUtils.isBlank(serviceInfo.getGroup())) {
            serviceInfo.setGroup("default");
        }
        if (StringUtils.isBlank(serviceInfo.getVersion())) {
            serviceInfo.setVersion("0.0.0");
        }
        pojoService.setServiceType(ServiceType.DSF);
        pojoService.init();
        return getServiceRegistry().register(pojoService);
    }

    /**
     * 发布POJO服务并记录类加载器映射.
     * 
     * @param serviceInfo
     *            服务信息实例
     * @param instance
     *            POJO对象实例
     * @param classLoader
     *            the classLoader of class
     * @return true 注册成功 false 注册失败
     */
    public static boolean publish(ServiceInfo serviceInfo, Object instance, ClassLoader classLoader) {
        boolean publish = publish(serviceInfo, instance);
        // The mapping is recorded after publishing and regardless of the boolean publish returned.
        addClassLoaderMapping(serviceInfo, classLoader);
        return publish;
    }

    /**
     * 取消注册 POJO
     * 
     * @param serviceName
     *            服务名
     * @return true 取消注册成功 false 取消注册失败
     */
    public static boolean unregisterService(String serviceName) {
        return unregisterService("default", serviceName);
    }

    /**
     * 取消注册 POJO
     * 
     * @param groupName
     *            服务组名
     * @param serviceName
     *            服务名
     * @return true 取消注册成功 false 取消注册失败
     */
    public static boolean unregisterService(String groupName, String serviceName) {
        // "0.0.0" is the version the registration overloads use when none is given.
        return unregisterService(groupName, serviceName, "0.0.0");
    }

    /**
     * 取消注册 POJO
     * 
     * @param groupName
     *            服务组
     * @param serviceName
     *            服务名
     * @param version
     *            服务版本
     * @return true 取消注册成功 false 取消注册失败
     */
    public static boolean unregisterService(String groupName, String serviceName, String version) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setGroup(groupName);
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setVersion(version);

        return unpublish(serviceInfo);
    }

    /**
     * 取消注册服务.
     * 
     * @param serviceInfo
     *            服务信息
     * @return true 取消注册成功 false 取消注册失败
     */
    public static boolean unpublish(ServiceInfo serviceInfo) {
        // Only the service name reaches the registry here. Group and version in serviceInfo play
        // no part in which entry is removed.
        boolean unregister = getServiceRegistry().unregister(serviceInfo.getServiceName());
        // remove the class loader mapping of the service
        removeClassLoaderMapping(serviceInfo);
        return unregister;
    }

    /**
     * 解析注册信息选项.
     * 
     * @param serviceInfo
     *            服务信息
     * @param options
     *            服务注册选项
     */
    private static void resolveOptions(ServiceInfo serviceInfo, ServiceRegistryOptions options) {
        // 未配置注册选项
        if (options == null) {
            return;
        }
        Set<String> methods = options.getMethods();
        // With a null or empty method set, serviceInfo gets no include or exclude list.
        if (Utils.isEmpty(methods)) {
            return;
        }
        Behaviors behaviors = options.getBehavior();
        // With any other behavior, including null, the method set is ignored and neither includes
        // nor excludes is set.
        if (Behaviors.EXCLUDED.equals(behaviors)) {
            serviceInfo.setExcludes(methods);
        } else if (Behaviors.INCLUDED.equals(behaviors)) {
            serviceInfo.setIncludes(methods);
        }
    }

    private static void addClassLoaderMapping(ServiceInfo serviceInfo, ClassLoader classLoader) {
        // With no class loader, no mapping is added and publishing is unaffected.
        if (null == classLoader) {
            return;
        }
        String serviceName = serviceInfo.getServiceName();
        getServiceRegistry().addClassLoaderMapping(serviceName, classLoader);
    }

    private static void removeClassLoaderMapping(ServiceInfo serviceInfo) {
        String serviceName = serviceInfo.getServiceName();
        getServiceRegistry().removeClassLoaderMapping(serviceName);
    }

    private static DSFPojoServiceRegistry getServiceRegistry() {
        PojoServiceRegistry serivceRegistry = ServiceRegistrySupport.getInstance().getSerivceRegistry(ServiceType.DSF);
        // This cast assumes the registry held for ServiceType.DSF is a DSFPojoServiceRegistry. Any
        // other type throws ClassCastException.
        return (DSFPojoServiceRegistry) serivceRegistry;
    }

    /**
     * 批量注册
     * 
     * @param serverContext
     *            上下文
     */
    public static void registerServiceByContext(ApplicationContext serverContext) {
        Map<String, DSFPojoServer> dsfPojoServers = new HashMap<String, DSFPojoServer>();
        // A null context falls back to the global context holder, so callers without a Spring
        // context still register every DSFPojoServer bean.
        if (serverContext != null) {
            dsfPojoServers = serverContext.getBeansOfType(DSFPojoServer.class);
        } else {
            dsfPojoServers = ContextRegistry.getContextHolder().getBeansOfType(DSFPojoServer.class);
        }
        for (DSFPojoServer pojoService : dsfPojoServers.values()) {
            getServiceRegistry().register(pojoService);
        }
    }

    /**
     * 批量关注
     * 
     * @param clientContext
     *            上下文
     */
    public static void importerServiceByContext(ApplicationContext clientContext) {
        Map<String, PojoClientInner> dsfPojoImporters = new HashMap<String, PojoClientInner>();
        if (clientContext != null) {
            dsfPojoImporters = clientContext.getBeansOfType(PojoClientInner.class);
        } else {
            dsfPojoImporters = ContextRegistry.getContextHolder().getBeansOfType(PojoClientInner.class);
        }
        // The connector always comes from the global holder by bean name, even when clientContext
        // is given.
        PojoConnector pojoClient = (PojoConnector) ContextRegistry.getContextHolder().getBean("usfPojoConnector");
        // This replaces the connector's client mapper with the beans found above rather than
        // merging into it.
        pojoClient.setClientMapper(dsfPojoImporters);
    }
}
