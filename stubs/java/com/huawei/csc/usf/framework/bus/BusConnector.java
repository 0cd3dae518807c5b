/*
 * Stand-in for the platform's bus connector: starts the subclass's server on the first publish,
 * serves its requests through the engine, and sends requests to other nodes over clients by
 * address, matching replies by request id.
 */
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.remoting.client.ClientConfig;
import com.huawei.csc.remoting.client.RemotingClient;
import com.huawei.csc.remoting.common.ClientConnectionListener;
import com.huawei.csc.remoting.common.Config;
import com.huawei.csc.remoting.common.ConnectionStatusListener;
import com.huawei.csc.remoting.common.ExecutorPool;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageProcessor;
import com.huawei.csc.remoting.common.RemotingChannel;
import com.huawei.csc.remoting.common.exception.RemotingException;
import com.huawei.csc.remoting.server.RemotingServer;
import com.huawei.csc.remoting.server.ServerConfig;
import com.huawei.csc.usf.framework.Connector;
import com.huawei.csc.usf.framework.ExceptionUtils;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.ServiceEngineAware;
import com.huawei.csc.usf.framework.config.SystemConfig;
import com.huawei.csc.usf.framework.executor.ExecutePoolManager;
import com.huawei.csc.usf.framework.executor.ExecuteThreadPool;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.statistic.RemotingDelayTrackerListener;

import io.netty.channel.EventLoopGroup;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BusConnector implements Connector, ServiceEngineAware
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(BusConnector.class);

    protected ServiceEngine serviceEngine;

    protected EventLoopGroup clientEventLoopGroup;

    protected MsgCoder msgCoder;

    protected RemotingDelayTrackerListener remotingDelayTrackerListener;

    protected ExecutePoolManager poolManager;

    protected final AtomicLong ioInProcess = new AtomicLong();

    protected final ReadWriteLock clientLock = new ReentrantReadWriteLock();

    protected ExecuteThreadPool callbackThreadPool;

    private final Map<String, RemotingClient> clients = new ConcurrentHashMap<String, RemotingClient>();

    private final Map<Long, Pending> pending = new ConcurrentHashMap<Long, Pending>();

    private RemotingServer server;

    protected abstract RemotingServer createServer() throws RemotingException;

    protected abstract RemotingClient createClient(String addr) throws Exception;

    public abstract ServiceType getServiceType();

    /** plain stand-in (not rebuilt): SSL is not set up */
    protected void addServerSSLSupport(ServerConfig config, SystemConfig systemConfig)
    {
    }

    /** plain stand-in (not rebuilt): SSL is not set up */
    protected void addClientSSLSupport(ClientConfig config, SystemConfig systemConfig)
    {
    }

    public void setServiceEngine(ServiceEngine engine)
    {
        this.serviceEngine = engine;
        this.poolManager = engine.getExecutePoolManager();
        this.callbackThreadPool = poolManager.getSharedExecutor(null);
    }

    public ServiceEngine getServiceEngine()
    {
        return serviceEngine;
    }

    /** a service was published: the server starts once; an address that can't be bound fails it */
    public synchronized void onServicePublished() throws Exception
    {
        if (server == null)
        {
            try
            {
                server = createServer();
            }
            catch (RemotingException e)
            {
                if (!(e.getCause() instanceof BindException))
                {
                    throw e;
                }
                String[] ipPort = serviceEngine.getSystemConfig().getRPCAddress(getServiceType()).split(":");
                Exception failed = serviceEngine.getExceptionUtils(getServiceType()).ipBindFailed(ipPort[0], ipPort[1]);
                failed.initCause(e);
                throw failed;
            }
            server.setMessageProcessor((message, channel) -> {
                IMessage request = received(message, channel);
                IMessage reply = serviceEngine.serve(request, this);
                channel.send(new FrameworkMessage(reply, String.valueOf(request.getHeaders().getRequestId())));
            });
        }
    }

    /** sends a request to the node at the address and waits for its reply */
    public IMessage send(String address, IMessage request, long timeoutMillis) throws Exception
    {
        ExceptionUtils errors = serviceEngine.getExceptionUtils(getServiceType());
        long id = request.getHeaders().getRequestId();
        Pending call = new Pending();
        pending.put(id, call);
        try
        {
            try
            {
                call.client = getClient(address);
                call.client.send(new FrameworkMessage(request, String.valueOf(id)));
            }
            catch (Exception e)
            {
                LOGGER.warn("can not send to " + address, e);
                throw errors.remoteNotReachable(address);
            }
            return call.reply.get(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e)
        {
            throw errors.timeOutErr(new Object[] {address, timeoutMillis});
        }
        catch (ExecutionException e)
        {
            throw (Exception) e.getCause();
        }
        finally
        {
            pending.remove(id);
        }
    }

    private RemotingClient getClient(String address) throws Exception
    {
        synchronized (clients)
        {
            RemotingClient client = clients.get(address);
            if (client == null)
            {
                client = createClient(address);
                clients.put(address, client);
            }
            return client;
        }
    }

    /** a message as it arrived: by this connector's protocol, from the peer's address */
    private IMessage received(Object message, RemotingChannel channel)
    {
        IMessage received = (IMessage) message;
        InetSocketAddress peer = (InetSocketAddress) channel.getChannel().remoteAddress();
        received.getHeaders().setPolicyProtocol(getServiceType().name().toLowerCase());
        received.getHeaders().setSrcAddr(peer.getAddress().getHostAddress() + ":" + peer.getPort());
        return received;
    }

    private void onReply(IMessage reply)
    {
        Pending call = pending.get(reply.getHeaders().getRequestId());
        if (call != null)
        {
            call.reply.complete(reply);
        }
    }

    private void onClientClosed(RemotingClient client)
    {
        clients.values().remove(client);
        for (Pending call : pending.values())
        {
            if (call.client == client)
            {
                call.reply.completeExceptionally(
                    serviceEngine.getExceptionUtils(getServiceType()).remoteNotReachable("connection closed"));
            }
        }
    }

    public synchronized void destroy()
    {
        if (server != null)
        {
            server.close();
            server = null;
        }
        for (RemotingClient client : clients.values())
        {
            client.close();
        }
        clients.clear();
        if (clientEventLoopGroup != null)
        {
            clientEventLoopGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    private static class Pending
    {
        private final CompletableFuture<IMessage> reply = new CompletableFuture<IMessage>();

        private volatile RemotingClient client;
    }

    /** logs the connections the server accepts */
    protected static class ClientConnectionListenerImpl implements ClientConnectionListener
    {
        private final BusConnector connector;

        public ClientConnectionListenerImpl(BusConnector connector)
        {
            this.connector = connector;
        }

        public void onConnected(String remoteAddress)
        {
            LOGGER.debug(connector.getServiceType() + " server accepted a connection from " + remoteAddress);
        }
    }

    /** forgets a client whose connection is lost, failing its calls in flight */
    protected static class ConnectionStatusListenerImpl implements ConnectionStatusListener
    {
        private final RemotingClient client;

        private final BusConnector connector;

        public ConnectionStatusListenerImpl(RemotingClient client, BusConnector connector)
        {
            this.client = client;
            this.connector = connector;
        }

        public void onDisconnected()
        {
            connector.onClientClosed(client);
        }
    }

    /** hands the replies a client receives to the calls waiting for them */
    protected static class ClientMessageProcessorImpl implements MessageProcessor
    {
        private final BusConnector connector;

        public ClientMessageProcessorImpl(BusConnector connector, RemotingClient client)
        {
            this.connector = connector;
        }

        public void process(Object message, RemotingChannel channel)
        {
            connector.onReply(connector.received(message, channel));
        }
    }

    /** decodes what a client receives on the shared pool */
    protected static class ClientPool implements ExecutorPool
    {
        private final ExecutePoolManager manager;

        public ClientPool(ExecutePoolManager manager)
        {
            this.manager = manager;
        }

        public void initilize(Config config)
        {
        }

        public void execute(Runnable runnable)
        {
            try
            {
                manager.getSharedExecutor(null).execute(runnable);
            }
            catch (RejectedExecutionException e)
            {
                runnable.run();
            }
        }

        public void shutdown()
        {
        }

        public void shutdownNow()
        {
        }
    }
}
