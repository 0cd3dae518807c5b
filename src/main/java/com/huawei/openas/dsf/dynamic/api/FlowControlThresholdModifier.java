/*
 * Static entry point for changing at run time how many concurrent calls a service, or one of its
 * methods, accepts. Both setters pass straight through to a shared IFlowControlThresholdModifier
 * held in a static field. That field starts as the FlowControlThresholdModifierImpl singleton and
 * can be swapped for another implementation with setFlowControlThresholdModifier. Any DSFException
 * from the delegate reaches the caller unchanged.
 */
package com.huawei.openas.dsf.dynamic.api;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.dynamic.impl.FlowControlThresholdModifierImpl;

/**
 * Flow control threshold modifier
 * 
 */
public class FlowControlThresholdModifier
{
    // log
    private static final DebugLog LOGGER = LogFactory.getDebugLog(FlowControlThresholdModifier.class);
    
    /**
     * Shared delegate used by both setters; it is changed only through
     * setFlowControlThresholdModifier or by the null fallback in the setters.
     */
    private static IFlowControlThresholdModifier flowControlThresholdModifier = FlowControlThresholdModifierImpl.getInstance();
    
    /**
     * <p>设置服务最大可并发调用的线程数</p>
     * <p>描述: 该方法用于动态修改服务门限值</p>
     * 
     * @param serviceName 服务名字
     * @param executeLimit 门限值
     * @throws DSFException 动态配置异常
     */
    public static void setServiceExecuteLimit(String serviceName,int executeLimit) throws DSFException
    {
        // Falls back to the singleton when the delegate was set to null, so passing null to the
        // setter restores the default implementation instead of causing a NullPointerException
        // here.
        flowControlThresholdModifier= flowControlThresholdModifier==null ? FlowControlThresholdModifierImpl.getInstance(): flowControlThresholdModifier;
        
        
        flowControlThresholdModifier.setServiceExecuteLimit(serviceName, executeLimit);
    }
    
    /**
     * <p>设置服务的某个方法最大可并发调用的线程数</p>
     * 该方法用于动态修改方法门限值
     * 
     * @param serviceName 服务名字
     * @param methodName 方法名字
     * @param executeLimit 门限值
     * @throws DSFException 动态配置异常
     */
    public static void setMethodExecuteLimit(String serviceName,String methodName,int executeLimit) throws DSFException
    {
        // Same null fallback as in setServiceExecuteLimit, so either setter may be the first call.
        flowControlThresholdModifier=flowControlThresholdModifier==null ? FlowControlThresholdModifierImpl.getInstance():flowControlThresholdModifier;
        
        flowControlThresholdModifier.setMethodExecuteLimit(serviceName, methodName, executeLimit);
    }
    
    /**
     * <p>Description: setter 方法</p>
     * 
     * @param flowControlThresholdModifier 动态流控的修改器对象，实现于 IFlowControlThresholdModifier
     *      接口
     */
    public static void setFlowControlThresholdModifier(IFlowControlThresholdModifier flowControlThresholdModifier)
    {
        // Replaces the delegate for every later call of both setters; null is accepted and
        // resolved to the singleton on the next call.
        FlowControlThresholdModifier.flowControlThresholdModifier = flowControlThresholdModifier;
    }
    

}
