package com.huawei.openas.dsf.dynamic.api;

import com.huawei.openas.dsf.context.DSFException;

/**
 * 动态修改服务及方法流控门限值的接口
 * 
 */
public interface IFlowControlThresholdModifier
{
    /**
     * <p>修改服务线程的最大线程池大小</p> 
     * <p>该方法用于动态修改服务门限值</p>
     * 
     * @param serviceName 服务名字
     * @param executeLimit 门限值
     * @throws DSFException 动态配置异常
     */
    void setServiceExecuteLimit(String serviceName,int executeLimit) throws DSFException;
    
    /**
     * <p>修改特定服务线程的某个方法的最大可并发调用数</p> 
     * <p>该方法用于动态修改服务方法的门限值</p>
     * 
     * @param serviceName 服务名字
     * @param methodName 方法名字
     * @param executeLimit 门限值
     * @throws DSFException 动态配置异常
     */
    void setMethodExecuteLimit(String serviceName,String methodName,int executeLimit) throws DSFException;
}
