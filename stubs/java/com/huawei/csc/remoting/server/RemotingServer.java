/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.server;

import com.huawei.csc.remoting.common.ClientConnectionListener;
import com.huawei.csc.remoting.common.ConfigOption;
import com.huawei.csc.remoting.common.MessageProcessor;
import com.huawei.csc.remoting.common.RemotingChannel;
import com.huawei.csc.remoting.common.RemotingEventListener;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** a listening server: one Netty server channel */
public class RemotingServer
{
    private final ServerConfig config;

    private final List<ClientConnectionListener> listeners = new CopyOnWriteArrayList<ClientConnectionListener>();

    private volatile MessageProcessor processor;

    private EventLoopGroup boss;

    private EventLoopGroup workers;

    private Channel channel;

    public RemotingServer(ServerConfig config)
    {
        this.config = config;
    }

    public void start() throws Exception
    {
        boss = new NioEventLoopGroup(1, new DefaultThreadFactory("dsf-accept", true));
        workers = new NioEventLoopGroup(Math.max(1, config.getWorkerThreadCount()),
            new DefaultThreadFactory("dsf-server-io", true));
        ServerBootstrap bootstrap = new ServerBootstrap().group(boss, workers)
            .channel(NioServerSocketChannel.class)
            .childHandler(new ChannelInitializer<SocketChannel>()
            {
                @Override
                protected void initChannel(SocketChannel ch)
                {
                    String remote = ch.remoteAddress().getAddress().getHostAddress();
                    if (!isAllowed(remote))
                    {
                        ch.close();
                        return;
                    }
                    new RemotingChannel(config, () -> processor).install(ch.pipeline());
                    for (ClientConnectionListener listener : listeners)
                    {
                        listener.onConnected(remote);
                    }
                }
            });
        Integer backlog = config.getOption(ConfigOption.SO_BACKLOG);
        if (backlog != null)
        {
            bootstrap.option(ChannelOption.SO_BACKLOG, backlog);
        }
        channel = bootstrap.bind(new InetSocketAddress(config.getHost(), config.getPort())).sync().channel();
    }

    private boolean isAllowed(String ip)
    {
        String black = config.getOption(ConfigOption.IP_BLACK_LIST);
        String white = config.getOption(ConfigOption.IP_WHITE_LIST);
        if (black != null && list(black).contains(ip))
        {
            return false;
        }
        return white == null || white.trim().isEmpty() || list(white).contains(ip);
    }

    private static List<String> list(String value)
    {
        return Arrays.asList(value.replace(" ", "").split("[,;]"));
    }

    public void addClientConnectionListener(ClientConnectionListener listener)
    {
        listeners.add(listener);
    }

    public void registerEventListener(RemotingEventListener listener)
    {
        // statistics are a plain stand-in: no event is sent
    }

    public void setMessageProcessor(MessageProcessor processor)
    {
        this.processor = processor;
    }

    public void close()
    {
        if (channel != null)
        {
            channel.close().syncUninterruptibly();
        }
        if (boss != null)
        {
            boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
            workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
        }
    }
}
