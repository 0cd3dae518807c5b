/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.decode;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.function.Supplier;

public final class MessageHeaderDecoderFactory
{
    private MessageHeaderDecoderFactory()
    {
    }

    /** the MESSAGE_HEADER_DECODER option: makes one frame decoder per connection */
    public static Supplier<ChannelHandler> createLengthBasedHeaderDecoder(final int maxFrameLength,
        final int lengthFieldOffset, final int lengthFieldLength, final int lengthAdjustment,
        final int initialBytesToStrip, final boolean failFast)
    {
        return () -> new LengthFieldBasedFrameDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength,
            lengthAdjustment, initialBytesToStrip, failFast);
    }
}
