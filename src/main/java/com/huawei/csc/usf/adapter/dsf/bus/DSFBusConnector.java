/*
 * Sets up the DSF transport: one remoting server and per-address remoting clients, all configured
 * from SystemConfig and sharing one DSFMsgCoder, one client event loop group and one delay tracker
 * listener. init must run before createServer or createClient, because those two read the coder
 * and the listener that init creates. Frames are split by a 4-byte length prefix at offset 0. On
 * the server, each decoded frame is dispatched through ServicePool, which peeks at the frame to
 * read its service name and choose a per-service executor. Heartbeats are written as 5-byte frames
 * and are never answered, and createClient holds clientLock's write lock for the whole time it
 * connects.
 */
package com.huawei.csc.usf.adapter.dsf.bus;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.remoting.RemotingService;
import com.huawei.csc.remoting.client.ClientConfig;
import com.huawei.csc.remoting.client.RemotingClient;
import com.huawei.csc.remoting.common.Config;
import com.huawei.csc.remoting.common.ConfigOption;
import com.huawei.csc.remoting.common.ExecutorPool;
import com.huawei.csc.remoting.common.MessageProcessorType;
import com.huawei.csc.remoting.common.RemotingEventLoopFactory;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.buf.ProtoBufAllocator;
import com.huawei.csc.remoting.common.decode.MessageHeaderDecoderFactory;
import com.huawei.csc.remoting.common.decode.impl.MessageDecodeTask;
import com.huawei.csc.remoting.common.exception.RemotingException;
import com.huawei.csc.remoting.common.impl.EventLoopType;
import com.huawei.csc.remoting.handler.HeartBeatHandler;
import com.huawei.csc.remoting.server.RemotingServer;
import com.huawei.csc.remoting.server.ServerConfig;
import com.huawei.csc.usf.framework.bind.BindHandlerImpl;
import com.huawei.csc.usf.framework.bus.BusConnector;
import com.huawei.csc.usf.framework.config.SystemConfig;
import com.huawei.csc.usf.framework.executor.ExecutePoolManager;
import com.huawei.csc.usf.framework.executor.ExecuteThreadPool;
import com.huawei.csc.usf.framework.service.ServiceRegistrySupport;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.statistic.RemotingDelayTrackerListener;

import java.nio.charset.Charset;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.StringUtils;

public class DSFBusConnector extends BusConnector
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(DSFBusConnector.class);
    
    /**
     * Builds the shared pieces in order: the delay tracker, an NIO client event loop group (only
     * when none was supplied), the message coder, and then registration of this connector as a
     * publish listener on the DSF service registry.
     */
    public void init() throws Exception
    {
        remotingDelayTrackerListener = new RemotingDelayTrackerListener(serviceEngine);
        if (clientEventLoopGroup == null)
        { // no client event loop group given, create an NIO one
            int rpcClientIOWorkers = serviceEngine.getSystemConfig().getRPCClientIOWorkers();
            clientEventLoopGroup = RemotingEventLoopFactory.createEventLoopGroup(EventLoopType.NIO,
                rpcClientIOWorkers);
        }
        msgCoder = new DSFMsgCoder(serviceEngine, getServiceType());
        ServiceRegistrySupport.getInstance()
            .getSerivceRegistry(getServiceType())
            .addServicePublishListener(this);
    }
    
    @Override
    protected RemotingServer createServer() throws RemotingException
    {
        
        SystemConfig dsfConfig = serviceEngine.getSystemConfig();
        
        ServerConfig serverConfig = new ServerConfig();
        String whiteList = dsfConfig.getWhiteList();
        String blackList = dsfConfig.getBlackList();
        
        // Each list is added only when non-empty; commons-lang isEmpty treats null as empty, so an
        // unset list adds no IP filter option.
        if (!StringUtils.isEmpty(blackList))
        {
            serverConfig.addOption(ConfigOption.IP_BLACK_LIST, dsfConfig.getBlackList());
        }
        if (!StringUtils.isEmpty(whiteList))
        {
            serverConfig.addOption(ConfigOption.IP_WHITE_LIST, dsfConfig.getWhiteList());
        }
        String rpcAddr = dsfConfig.getRPCAddress(ServiceType.DSF);
        
        // The address must be host:port, for example "host:9000" gives host "host" and port 9000.
        // Without a colon ipport[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
        // throws NumberFormatException.
        String[] ipport = rpcAddr.split(":");
        
        serverConfig.setHost(ipport[0]);
        serverConfig.setPort(Integer.parseInt(ipport[1]));
        
        serverConfig.setWorkerThreadCount(dsfConfig.getRPCServerIOWorkers());
        
        serverConfig.addOption(ConfigOption.SO_BACKLOG, 128);
        serverConfig.addOption(ConfigOption.SO_KEEPALIVE, true);
        serverConfig.addOption(ConfigOption.TCP_NODELAY, true);
        // Timeouts and intervals are configured in seconds and multiplied to milliseconds, so a
        // timeout of 30 becomes 30000.
        serverConfig.addOption(ConfigOption.CONNECTION_TIMEOUT,
            serviceEngine.getSystemConfig().getConnectionTimeout() * 1000);
        // 8 * 1024 * 1024 = 8388608 bytes for each socket buffer.
        serverConfig.addOption(ConfigOption.SO_RCVBUF, 8 * 1024 * 1024);
        serverConfig.addOption(ConfigOption.SO_SNDBUF, 8 * 1024 * 1024);
        serverConfig.addOption(ConfigOption.HEARTBEAT_INTERVEL,
            dsfConfig.getRPCHeartBeatInterval() * 1000);
        serverConfig.addOption(ConfigOption.HEARTBEAT_NO_RESP_COUNT,
            dsfConfig.getRPCHeartBeatMaxLostCount());
        // 此处用4字节去读dsf lengthbaseFramdecoder frame:one message frame
        serverConfig.addOption(ConfigOption.MESSAGE_HEADER_DECODER,
            MessageHeaderDecoderFactory.createLengthBasedHeaderDecoder(Integer.MAX_VALUE,
                0,
                4,
                0,
                0,
                false));
        
        // Decoding is handed to ServicePool, which shares the connector's ioInProcess counter so
        // dispatches in flight are counted there.
        serverConfig.addOption(ConfigOption.DECODER_THREAD_POOL,
            new ServicePool(poolManager, super.ioInProcess));
        serverConfig.addOption(ConfigOption.IS_TRANSACTION_ENABLED, false);
        
        // 这里提供一个DSF自定义的hearbeag处理函数，因为dsf中的心跳包不需要回复
        serverConfig.addOption(ConfigOption.HEARTBEAT_HANDLER, new DSFHeartBeatHandlerImpl());
        
        // Bind authentication and SSL are independent layers, each switched on by its own
        // SystemConfig flag.
        if (dsfConfig.isServerAuthenticationEnable())
        {
            serverConfig.addOption(ConfigOption.BIND_HANDLER, new BindHandlerImpl(dsfConfig));
        }
        
        if (dsfConfig.isSslEnable())
        {
            addServerSSLSupport(serverConfig, dsfConfig);
        }
        // One DSFMsgCoder instance acts as both encoder and decoder, and every client made by
        // createClient shares it.
        serverConfig.addOption(ConfigOption.MESSAGE_ENCODER, msgCoder);
        serverConfig.addOption(ConfigOption.MESSAGE_DECODER, msgCoder);
        
        int ioStatisticsInterval = dsfConfig.getIoStatisticsInterval();
        // A zero or negative interval leaves IO statistics off; a positive number of seconds is
        // widened to long before it is converted to milliseconds.
        if (ioStatisticsInterval > 0)
        {
            RemotingService.getInstance().startIOStatistics(ioStatisticsInterval * 1000L);
        }
        
        RemotingServer server = RemotingService.getInstance().createServer(serverConfig);
        server.addClientConnectionListener(new ClientConnectionListenerImpl(this));
        server.registerEventListener(remotingDelayTrackerListener);
        if (LOGGER.isInfoEnable())
        {
            LOGGER.info("Start dsf protocol server,listening address: " + ipport[0] + ",port: "
                    + ipport[1] + ",white list: " + whiteList + ",black list: " + blackList);
        }
        return server;
        
    }
    
    /**
     * Executor pool handed to the remoting layer for server-side decoding. It never owns threads:
     * each task goes to an executor chosen by the ExecutePoolManager, and its initilize, shutdown
     * and shutdownNow methods are empty, so the executors' lifecycle stays with the manager.
     */
    private static class ServicePool implements ExecutorPool
    {
        private ExecutePoolManager pManager = null;
        
        private AtomicLong ioInProcess;
        
        private ServicePool(ExecutePoolManager manager, AtomicLong io)
        {
            this.pManager = manager;
            this.ioInProcess = io;
        }
        
        @Override
        public void initilize(Config config)
        {
        }
        
        @Override
        public void execute(Runnable runnable)
        {
            // The cast assumes the remoting layer only submits MessageDecodeTask; any other
            // Runnable throws ClassCastException.
            MessageDecodeTask task = (MessageDecodeTask) runnable;
            ProtoBuf protoBuf = task.getMessage();
            
            execute(runnable, protoBuf);
        }
        
        public void execute(Runnable task, ProtoBuf byteBuffer)
        {
            try
            {
                // The counter covers only the dispatch, because finally lowers it as soon as the
                // hand-off returns; only a rejected task, which runs inline, is counted for its
                // whole run.
                ioInProcess.incrementAndGet();
                
                ExecuteThreadPool executor = null;
                // In per-service mode the executor is looked up by the service name read from the
                // frame; heartbeat, bind and too-short frames yield an empty name.
                if (pManager.isServicePool())
                {
                    String service = getDSFServiceName(byteBuffer);
                    
                    executor = pManager.getExecutor(service);
                }
                else
                {
                    executor = pManager.getSharedExecutor(null);
                }
                
                // When no executor is found, the task is not run.
                if (null != executor)
                {
                    try
                    {
                        executor.execute(task);
                    }
                    catch (RejectedExecutionException rejectedEx)
                    {
                        // 当队列长度已满时阻塞主线程，不返回消息
                        task.run();
                    }
                }
            }
            finally
            {
                ioInProcess.decrementAndGet();
            }
        }
        
        @Override
        public void shutdown()
        {
        }
        
        @Override
        public void shutdownNow()
        {
        }
    }
    
    /**
     * Reads the service name without consuming the frame. The length int and type byte are read
     * first, then the reader index is reset to 0, and the name is taken with absolute get calls
     * that leave the index unchanged. Any frame whose layout does not fit gives an empty string.
     */
    private static String getDSFServiceName(ProtoBuf buf)
    {
        // 读取收到的消息头先将readindex跳转到初始位置
        int len = buf.readableBytes();
        // A frame shorter than the header has no type byte to read, so the name is empty.
        if (len < DSFMsgCoder.HEADER_LENGTH)
        {
            return "";
        }
        buf.readInt(); // 读去server描述长度
        byte type = buf.readByte();
        buf.readerIndex(0);
        // Measured after the reset, limit is the whole frame length counted from index 0.
        int limit = buf.readableBytes();
        // heartbeat and bind frames carry no service name
        if (type == DSFMsgCoder.HEATBEAT || type == DSFMsgCoder.BIND_REQ || type == DSFMsgCoder.BIND_RSP)
        {
            return "";
        }
        int serviceoffset = 0;
        int servicelen = 0;
        if (type == DSFMsgCoder.MO_FLOG)
        {
            // service name length follows directly after the type byte
            serviceoffset = DSFMsgCoder.HEADER_LENGTH;
            // At least 4 bytes are needed after the header to read the name length.
            if (limit - serviceoffset < 4)
            {
                return "";
            }
            servicelen = buf.getInt(serviceoffset);
            
        }
        else if (type == DSFMsgCoder.BUSINESS)
        {
            // skip the length-prefixed block after the type byte and 12 further bytes
            if (limit < 9)
            {
                return "";
            }
            // A negative block length, or one that exceeds limit - 21, gives an empty name.
            // Otherwise the name length is read 12 bytes past the block, for example at
            // HEADER_LENGTH + 22 when blockLen is 10.
            int blockLen = buf.getInt(DSFMsgCoder.HEADER_LENGTH);
            if (blockLen < 0 || blockLen > limit - 21)
            {
                return "";
            }
            serviceoffset = DSFMsgCoder.HEADER_LENGTH + blockLen + 12;
            servicelen = buf.getInt(serviceoffset);
            
        }
        else
        {
            // For any other type, servicelen and serviceoffset stay 0, so the checks below pass
            // and an empty string is returned after logging.
            LOGGER.error("Illegal dsf message type: " + type);
        }
        // Rejects a negative name length, or one that runs past the frame end once the 4-byte
        // length field is counted. For example, with limit 40 and offset 20, at most 16 name bytes
        // are allowed.
        if (servicelen < 0 || servicelen > limit - serviceoffset - 4)
        {
            return "";
        }
        byte[] contentBytes = new byte[servicelen];
        buf.getBytes(serviceoffset + 4, contentBytes, 0, servicelen);
        // new String replaces malformed UTF-8 bytes instead of throwing.
        return new String(contentBytes, Charset.forName("UTF-8"));
    }
    
    /**
     * Heartbeat handler shared in form by the server and every client.
     */
    class DSFHeartBeatHandlerImpl implements HeartBeatHandler
    {
        private static final int HEARTBEATLEN = 5;
        
        /**
         * Writes a 5-byte frame: the length int 1 covers only the single type byte written after
         * it.
         */
        @Override
        public Object getHeartBeatMessage(Config config)
        {
            ProtoBuf buffer = ProtoBufAllocator.buffer(HEARTBEATLEN);
            buffer.writeInt(1);
            buffer.writeByte(DSFMsgCoder.HEATBEAT);
            return buffer;
        }
        
        @Override
        public Object processHeartBeatRequest(Object object)
        {
            // dsf中心跳包不需要回复，故这里不回复，直接返回null
            return null;
        }
    }
    
    /**
     * Builds and connects one client for a host:port address while holding clientLock's write
     * lock, so other users of that lock wait until the connect succeeds or fails. Any failure
     * closes the client if one was created and rethrows the exception; finally always releases the
     * lock.
     */
    @Override
    @SuppressWarnings("rawtypes")
    protected RemotingClient createClient(String addr) throws Exception
    {
        if (LOGGER.isDebugEnable())
        {
            LOGGER.debug("start create client,address:" + addr);
        }
        Lock lock = clientLock.writeLock();
        lock.lock();
        RemotingClient client = null;
        try
        {
            
            SystemConfig dsfConfig = serviceEngine.getSystemConfig();
            
            String[] ipPort = addr.split(":");
            
            ClientConfig clientConfig = new ClientConfig();
            clientConfig.setRemoteHost(ipPort[0]);
            clientConfig.setRemotePort(Integer.parseInt(ipPort[1]));
            clientConfig.addOption(ConfigOption.REMOTING_EVENT_LOOP_GROUP, clientEventLoopGroup);
            // The client connection timeout is fixed at 5 * 60 * 1000 = 300000 ms, not read from
            // SystemConfig as the server's is.
            clientConfig.addOption(ConfigOption.CONNECTION_TIMEOUT, 5 * 60 * 1000);
            clientConfig.addOption(ConfigOption.TRANSACTION_TIMEOUT,
                dsfConfig.getTransactionTimeout() * 1000);
            clientConfig.addOption(ConfigOption.TCP_NODELAY, true);
            clientConfig.addOption(ConfigOption.SO_KEEPALIVE, true);
            clientConfig.addOption(ConfigOption.SO_RCVBUF, 8 * 1024 * 1024);
            clientConfig.addOption(ConfigOption.SO_SNDBUF, 8 * 1024 * 1024);
            clientConfig.addOption(ConfigOption.HEARTBEAT_INTERVEL,
                dsfConfig.getRPCHeartBeatInterval() * 1000);
            clientConfig.addOption(ConfigOption.HEARTBEAT_NO_RESP_COUNT,
                dsfConfig.getRPCHeartBeatMaxLostCount());
            clientConfig.addOption(ConfigOption.RECONNECT_INTERVAL,
                dsfConfig.getRPCClientReconnectInterval() * 1000);
            // Client-side decoding goes through ClientPool over the same pool manager, not through
            // ServicePool.
            clientConfig.addOption(ConfigOption.DECODER_THREAD_POOL, new ClientPool(poolManager));
            clientConfig.addOption(ConfigOption.MESSAGE_DECODER, msgCoder);
            clientConfig.addOption(ConfigOption.MESSAGE_ENCODER, msgCoder);
            clientConfig.addOption(ConfigOption.MESSAGE_HEADER_DECODER,
                MessageHeaderDecoderFactory.createLengthBasedHeaderDecoder(Integer.MAX_VALUE,
                    0,
                    4,
                    0,
                    0,
                    false));
            clientConfig.addOption(ConfigOption.IS_TRANSACTION_ENABLED, false);
            clientConfig.addOption(ConfigOption.NOTIFICATION_CALLBACK_THREADPOOL_EXECUTOR,
                callbackThreadPool);
            clientConfig.addOption(ConfigOption.HEARTBEAT_HANDLER, new DSFHeartBeatHandlerImpl());
            
            if (dsfConfig.isClientAuthenticationEnable())
            {
                clientConfig.addOption(ConfigOption.BIND_HANDLER, new BindHandlerImpl(dsfConfig));
            }
            if (dsfConfig.isSslEnable())
            {
                addClientSSLSupport(clientConfig, dsfConfig);
            }
            
            int ioStatisticsInterval = dsfConfig.getIoStatisticsInterval();
            if (ioStatisticsInterval > 0)
            {
                RemotingService.getInstance().startIOStatistics(ioStatisticsInterval * 1000L);
            }
            
            client = RemotingService.getInstance().createClient(clientConfig);
            client.addConnectionStatusListener(new ConnectionStatusListenerImpl(client, this));
            // Waits at most 5000 ms for the connection; a timeout or connect failure throws into
            // the catch block below.
            client.connect().get(5000, TimeUnit.MILLISECONDS);
            // The message processor and delay listener are attached only once the connection has
            // succeeded.
            client.setMessageProcessor(new ClientMessageProcessorImpl(this, client),
                MessageProcessorType.ONEWAY);
            client.registerEventListener(remotingDelayTrackerListener);
            return client;
            
        }
        catch (Exception exception)
        {
            if (LOGGER.isErrorEnable())
            {
                LOGGER.error("Failed to creat client", exception);
            }
            // client is still null if createClient itself threw, so only a client that was
            // actually created is closed.
            if (client != null)
            {
                client.close();
            }
            throw exception;
        }
        finally
        {
            lock.unlock();
        }
        
    }
    
    @Override
    public ServiceType getServiceType()
    {
        return ServiceType.DSF;
    }
    
}
