/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.decode;

import com.huawei.csc.remoting.common.buf.ProtoBuf;

/** the MESSAGE_DECODER option */
public interface MessageDecoder
{
    DecodeInfo decode(ProtoBuf frame) throws Exception;
}
