package com.huawei.openas.dsf.registry;

import com.huawei.openas.dsf.service.ServiceInfo;

/**
 * This is a predicate over ServiceInfo. It is passed to ServiceRegistry lookup and subscribe.
 */
public interface ServiceFilter {

    /**
     * 判断服务是否满足过滤条件
     * 
     * @param serviceInfo
     *            服务信息
     * @return 是否满足服务条件
     */
    public boolean accept(ServiceInfo serviceInfo);

}
