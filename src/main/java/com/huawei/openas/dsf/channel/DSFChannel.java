package com.huawei.openas.dsf.channel;

import com.huawei.csc.usf.framework.executor.ExecutePoolManager;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.protocol.ProtocolFactory;
import com.huawei.openas.dsf.registry.ServiceRegistryFactory;
import com.huawei.openas.dsf.service.ServiceRegistrySupport;
import com.huawei.openas.dsf.service.ServiceRepository;

import java.util.concurrent.CountDownLatch;

/**
 * Channel through which requests and responses pass the handler pipeline. It also gives access to
 * the protocol, registry, repository and executor pool parts.
 */
public interface DSFChannel
{
	
    /**
     * <初始化DSFChannel>
     * <Initialize the DSFChannel>
     */
    public void init();
	
	/**
     * <关闭DSFChannel连接>
     * <Close the DSFChannel connection>
     */
    public void close();
    
    /**
     * <获得DSFPipeline ，用来添加调用方处理链的handler>
     * <Get the DSFPipeline, used to add the handler chain of the caller>
     * @return 消息管道
     */
    public DSFPipeline getPipeline();
    
    public ProtocolFactory getProtocolFactory();
    
    public ServiceRegistryFactory getServiceRegistryFactory();
    
    public ServiceRegistrySupport getServiceRegistrySupport();
    
    public ServiceRepository getServiceRepository();
    
    public ExecutePoolManager getExePoolManager();
    
    /**
     * <判断通道是否处于活动状态>
     * <Determine if the channel is active>
     * @return 活动状态，true为活动 ，false表示不活动
     */
    public boolean isActive();
    
    /**
     * Creates a future tied to this channel, not yet complete.
     */
    public DSFFuture newFuture();
    
    /**
     * Returns without waiting; the result is read from, or awaited on, the returned future.
     */
    public DSFFuture sendRequest(RPCContext rpcCtx);
    
    /**
     * The response counterpart of sendRequest, also completing through a future.
     */
    public DSFFuture sendResponse(RPCContext rpcCtx);
    
    /**
     * Returns a CountDownLatch; awaiting it blocks until its count reaches zero.
     */
    public CountDownLatch getFirstSyncZk();
	
}
