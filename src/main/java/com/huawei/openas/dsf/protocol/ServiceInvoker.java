package com.huawei.openas.dsf.protocol;

import com.huawei.openas.dsf.channel.DSFChannel;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.service.ServiceInfo;

/**
 * 服务调用接口
 * 
 * 
 */
public interface ServiceInvoker {

    /**
     * 调用方法
     * 
     * @param context
     *            调用所需的服务信息和参数信息
     */
    public void invoke(RPCContext context);

    /**
     * 获取服务信息
     */
    public ServiceInfo getServiceInfo();

    /**
     * 设置服务信息
     * 
     * @param serviceInfo
     */
    public void setServiceInfo(ServiceInfo serviceInfo);

    /**
     * 获得与客户端的连接, netty的connection或者injvm的connection
     * 
     * @return 与客户端的连接
     */
    public DSFChannel getChannel();
}
