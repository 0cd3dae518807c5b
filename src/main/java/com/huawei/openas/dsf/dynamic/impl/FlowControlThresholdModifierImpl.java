/*
 * Changes concurrent-call limits at run time by first persisting the new value into the engine's
 * system configuration and then applying it to the in-memory server-side service or method
 * definition. The single instance is created eagerly and gets its ServiceEngine through
 * setServiceEngine; until that call, both public setters fail with INITIALIZE_FAIL. Each setter
 * validates its names, checks that the service is registered on the server side and that the
 * matching configuration key already exists, saves the property, and only then updates the live
 * definition under the engine's service lock.
 */
package com.huawei.openas.dsf.dynamic.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.MethodDefinition;
import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.ServiceEngineAware;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;
import com.huawei.openas.dsf.dynamic.api.IFlowControlThresholdModifier;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Description:支持动态调节服务流控门限值</p>
 */
public class FlowControlThresholdModifierImpl implements ServiceEngineAware, IFlowControlThresholdModifier
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(FlowControlThresholdModifierImpl.class);
    
    /**
     * Injected through ServiceEngineAware; stays null until the engine calls setServiceEngine.
     */
    private ServiceEngine serviceEngine = null;
    
    /**
     * Instance
     */
    private static final IFlowControlThresholdModifier INSTANCE = new FlowControlThresholdModifierImpl();
    
    protected Object serviceLocker = new Object();
    
    /**
     * Constructor Method.
     */
    private FlowControlThresholdModifierImpl()
    {
    }
    
    /**
     * Get the modifier instance
     * @return IFlowControlThresholdModifier
     */
    public static IFlowControlThresholdModifier getInstance()
    {
        return INSTANCE;
    }
    
    @Override
    public void setServiceExecuteLimit(String serviceName, int executeLimit)
            throws DSFException
    {
        // Checks run in a fixed order: name, then engine, then registered service, then existing
        // configuration key. The first failure throws before anything has been written.
        if (StringUtils.isEmpty(serviceName))
        {
            DEBUGGER.error("service name is null or empty");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT,new IllegalArgumentException("service name is null or empty."));
        }
        
        // Reads the field once into a local, so every later step of this call uses the same engine
        // even if setServiceEngine runs concurrently.
        ServiceEngine dsfServiceEngine = serviceEngine;
        if (null == dsfServiceEngine)
        {
            DSFException ex = new DSFException(DSFExceptionCode.INITIALIZE_FAIL);
            DEBUGGER.error("service engine is null", ex);
            throw ex;
        }
        // Only server-side definitions are consulted, so a service known only on the client side
        // cannot have its limit changed.
        if (!isServiceDefinitionExist(serviceName, true, dsfServiceEngine))
        {
            DEBUGGER.error("Service " + serviceName + " is not exist.");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, "Service " + serviceName + " is not exist.");
        }
        
     // 持久化动态修改后的服务属性,更新配置文件
        DefaultSystemConfig dsfSystemConfig = (DefaultSystemConfig)dsfServiceEngine.getSystemConfig();
        // For service orderService the key is orderService.executes. Only keys already present in
        // the configuration can be changed; new keys are never added.
        String key = serviceName + ".executes";
        // 检测属性是否存在
        if (!dsfSystemConfig.isKeyExist(key))
        {
            DEBUGGER.error("The key ["+key+"] of " + " service " + serviceName + " is not exist.");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, "The key ["+key+"] of "
                    + " service " + serviceName + " is not exist.");
        }

        // Persisting comes before the in-memory update, so when saving fails the running limit
        // stays as it was and the caller gets WRITE_UCONFIGATION_FILE_FAILED. executeLimit is
        // passed on without any range check.
        if (!dsfSystemConfig.saveProperty(key, executeLimit))
        {
            if (DEBUGGER.isErrorEnable())
            {
                DEBUGGER.error("write uconfigation failed. key:" + key + ",value:" + executeLimit);
            }
            
            throw new DSFException(DSFExceptionCode.WRITE_UCONFIGATION_FILE_FAILED, 
            		"write uconfigation failed. key:" + key + ",value:" + executeLimit);
        }
        
        // 更新服务线程池大小  
        updateServiceExecuteLimit(serviceName, executeLimit, dsfServiceEngine);
    }
    
    @Override
    public void setMethodExecuteLimit(String serviceName, String methodName,
            int executeLimit) throws DSFException
    {
        // An empty service name or an empty method name rejects the call with INVALID_ARGUMENT
        // before the engine is read.
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(methodName))
        {
            DEBUGGER.error("service name is null or empty");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT,new IllegalArgumentException("service name or method name is null or empty."));
        }

        ServiceEngine dsfServiceEngine = serviceEngine;
        if (null == dsfServiceEngine)
        {
            DEBUGGER.error("service engine is null");
            throw new DSFException(DSFExceptionCode.INITIALIZE_FAIL, new NullPointerException("service engine is null. initialize failed."));
        }
        
        if (!isServiceDefinitionExist(serviceName, true, dsfServiceEngine))
        {
            DEBUGGER.error("Service " + serviceName + " is not exist.");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, "Service " + serviceName + " is not exist.");
        }
                    
     //  持久化动态修改后的服务属性
        DefaultSystemConfig dsfSystemConfig = (DefaultSystemConfig)dsfServiceEngine.getSystemConfig();
        // For service orderService and method query the key is orderService.query.executes, one
        // level below the service's own key.
        String key = serviceName + "." + methodName + ".executes";
        // 检测属性是否存在
        if (!dsfSystemConfig.isKeyExist(key))
        {
            DEBUGGER.error("The key ["+key+"] of " + " service " + serviceName + " is not exist.");
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, "The key ["+key+"] of "
                    + " service " + serviceName + " is not exist.");
        }

        if (!dsfSystemConfig.saveProperty(key, executeLimit))
        {
            if (DEBUGGER.isErrorEnable())
            {
                DEBUGGER.error("write uconfigation failed. key:" + key + ",value:" + executeLimit);
            }
            
            throw new DSFException(DSFExceptionCode.WRITE_UCONFIGATION_FILE_FAILED, 
            		"write uconfigation failed. key:" + key + ",value:" + executeLimit);
        }
        // 更新服务方法的线程池大小
        updateMethodExecuteLimit(serviceName, methodName, executeLimit, dsfServiceEngine);
        
    }
    
    @Override
    public void setServiceEngine(ServiceEngine serviceEngine)
    {
        // Called by the engine; once this is set, both setters can get past the initialization
        // check.
        this.serviceEngine = serviceEngine;
    }
    
    /**
     *
     * @return ServiceEngine
     */
    public ServiceEngine getServiceEngine()
    {
        return serviceEngine;
    }
    
    /**
     * 更新服务线程的最大线程池大小
     *
     * @param serviceName 服务名
     * @param executeLimit 最大可并发调用的线程池大小
     * @param engine  the usf service engine
     */
    private void updateServiceExecuteLimit(String serviceName, int executeLimit,
    		ServiceEngine engine)
    {
        if (StringUtils.isEmpty(serviceName))
        {
            return;
        }
        // Locks the engine's own service locker rather than this class's serviceLocker field, so
        // the update is serialized with any other code that locks the same engine object while
        // using the definition map.
        Object serviceLocker = engine.getServiceLocker();
        Map<String, ServiceDefinition> serverServiceDefinition = engine.getServerServiceDefinition();
        synchronized (serviceLocker)
        {
            if (serverServiceDefinition.containsKey(serviceName))
            {
                Object serviceInfo = serverServiceDefinition.get(serviceName);
                // Definitions that are not ServiceInfo are skipped silently; in that case the new
                // value exists only in the saved configuration.
                if (null != serviceInfo && serviceInfo instanceof ServiceInfo)
                {
                    ((ServiceInfo)serviceInfo).setExecutes(executeLimit);
                }
            }
        }
    }
    
    /**
     * 更新服务接口方法的最大线程池大小
     * 
     * @param serviceName 服务名
     * @param methodName 服务方法名
     * @param executeLimit 可并发调用的线程池大小
     * @param engine  the usf service engine
     */
    private void updateMethodExecuteLimit(String serviceName, String methodName, int executeLimit,
    		ServiceEngine engine)
    {
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(methodName))
        {
            return;
        }
        
        Object serviceLocker = engine.getServiceLocker();
        Map<String, ServiceDefinition> serverServiceDefinition = engine.getServerServiceDefinition();
        synchronized (serviceLocker)
        {
            if (serverServiceDefinition.containsKey(serviceName))
            {
                Object serviceInfo = serverServiceDefinition.get(serviceName);
                if (null != serviceInfo && serviceInfo instanceof ServiceInfo)
                {
                    // For a method the service definition does not know, nothing is updated, even
                    // though its configuration key was already saved.
                    MethodDefinition methodDefinition = ((ServiceInfo)serviceInfo).getMethodDefinition(methodName);
                    if( null != methodDefinition )
                    {
                        // MethodDefinition holds the limit as text, so a limit of 20 is stored as
                        // "20".
                        methodDefinition.setExecutes(Integer.toString(executeLimit));
                    }
                }
            }
        }
    }
    
    /**
     * 判断是否存在指定的serviceDefinitions
     * 
     * @param serviceName
     * @param isServer
     * @param engine
     * @return 存在服务的ServiceDefinitionReturn true 不存在ServiceDefinitionReturn false
     */
    private boolean isServiceDefinitionExist(String serviceName, boolean isServer, ServiceEngine engine)
    {
        Map<String, ServiceDefinition> serverServiceDefinition = engine.getServerServiceDefinition();
        Map<String, ServiceDefinition> clientServiceDefinition = engine.getClientServiceDefinition();
        
        // isServer chooses between the server-side and the client-side definition map; both
        // setters pass true.
        if (isServer)
        {
            return serverServiceDefinition.containsKey(serviceName) ;
        }
        else
        {
            return clientServiceDefinition.containsKey(serviceName);
        }
    }
}
