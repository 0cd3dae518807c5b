/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

import com.huawei.csc.remoting.common.impl.EventLoopType;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

public final class RemotingEventLoopFactory
{
    private RemotingEventLoopFactory()
    {
    }

    public static EventLoopGroup createEventLoopGroup(EventLoopType type, int threads)
    {
        return new NioEventLoopGroup(threads, new DefaultThreadFactory("dsf-io", true));
    }
}
