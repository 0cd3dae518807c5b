/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.client;

import com.huawei.csc.remoting.common.ConfigOption;
import com.huawei.csc.remoting.common.ConnectionStatusListener;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageProcessor;
import com.huawei.csc.remoting.common.MessageProcessorType;
import com.huawei.csc.remoting.common.RemotingChannel;
import com.huawei.csc.remoting.common.RemotingEventListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** one connection to a remote server: one Netty channel */
public class RemotingClient
{
    private final ClientConfig config;

    private final RemotingChannel remotingChannel;

    private final List<ConnectionStatusListener> listeners = new CopyOnWriteArrayList<ConnectionStatusListener>();

    private volatile MessageProcessor processor;

    public RemotingClient(ClientConfig config)
    {
        this.config = config;
        this.remotingChannel = new RemotingChannel(config, () -> processor);
    }

    /** @return the connect's future; its get fails when the connection can't be made */
    public ChannelFuture connect()
    {
        EventLoopGroup group = config.getOption(ConfigOption.REMOTING_EVENT_LOOP_GROUP);
        Integer timeout = config.getOption(ConfigOption.CONNECTION_TIMEOUT);
        ChannelFuture future = new Bootstrap().group(group)
            .channel(NioSocketChannel.class)
            .option(ChannelOption.TCP_NODELAY, Boolean.TRUE)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout == null ? 5000 : timeout)
            .handler(new ChannelInitializer<SocketChannel>()
            {
                @Override
                protected void initChannel(SocketChannel ch)
                {
                    remotingChannel.install(ch.pipeline());
                }
            })
            .connect(config.getRemoteHost(), config.getRemotePort());
        future.channel().closeFuture().addListener(f -> {
            for (ConnectionStatusListener listener : listeners)
            {
                listener.onDisconnected();
            }
        });
        return future;
    }

    public void send(FrameworkMessage message) throws Exception
    {
        remotingChannel.send(message);
    }

    public void addConnectionStatusListener(ConnectionStatusListener listener)
    {
        listeners.add(listener);
    }

    public void setMessageProcessor(MessageProcessor processor, MessageProcessorType type)
    {
        this.processor = processor;
    }

    public void registerEventListener(RemotingEventListener listener)
    {
        // statistics are a plain stand-in: no event is sent
    }

    public void close()
    {
        if (remotingChannel.getChannel() != null)
        {
            remotingChannel.getChannel().close().syncUninterruptibly();
        }
    }
}
