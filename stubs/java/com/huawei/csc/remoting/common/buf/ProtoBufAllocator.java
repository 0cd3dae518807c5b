/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.buf;

import io.netty.buffer.Unpooled;

public final class ProtoBufAllocator
{
    private ProtoBufAllocator()
    {
    }

    public static ProtoBuf buffer()
    {
        return new ProtoBuf(Unpooled.buffer());
    }

    public static ProtoBuf buffer(int initialCapacity)
    {
        return new ProtoBuf(Unpooled.buffer(initialCapacity));
    }
}
