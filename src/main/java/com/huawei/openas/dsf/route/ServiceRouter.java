package com.huawei.openas.dsf.route;

import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.List;

/**
 * 服务路由接口
 * 
 * 
 */
public interface ServiceRouter {

    /**
     * 查找服务地址
     * 
     * @param message
     *            调用链上下文
     * @param serviceAddresses
     *            地址集合
     */
    List<ServiceInfo> findService(Message message, ServiceAddresses serviceAddresses);

}
