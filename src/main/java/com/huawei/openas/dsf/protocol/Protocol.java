package com.huawei.openas.dsf.protocol;

import com.huawei.openas.dsf.channel.DSFChannel;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.service.ServiceInfo;

/**
 * 协议实现 客服端抽象为ServiceInvoker
 *
 */
public interface Protocol {
    /**
     * 远程服务类型
     */
    public static final String DSF = "dsf";

    /**
     * 本地服务类型
     */
    public static final String INJVM = "injvm";

    /**
     * Returns the address bound to this protocol. DSF and INJVM above are also the keys
     * ServiceAddresses uses to split remote addresses from in-process ones.
     */
    public String getAddress();

    /**
     * 服务发布
     * 
     * @param service
     *            服务接口信息
     */
    public void export(ServiceInvoker service);

    /**
     * 调用相应的服务
     * 
     * @param channel
     *            服务调用的客户端
     * @param context
     *            服务调用需要传递的上下文信息
     */
    public void callService(DSFChannel channel, RPCContext context);

    /**
     * 初始化协议
     */
    public void init();

    /**
     * 关闭读取
     */
    public void closeRead();

    /**
     * 清理资源 1. 等待当前所有服务处理完成，并关闭connection
     */
    public void destory();

    /**
     * 查看协议是否在正常服务
     * 
     * @return true 正常 false 不正常
     */
    public boolean isActive();

    /**
     * 更新同一个服务地址的ServiceInvoker。
     */
    public void updateServiceInvokers(ServiceInfo serviceInfo);
}
