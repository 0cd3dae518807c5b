/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

/** the MESSAGE_ENCODER option */
public interface MessageEncoder
{
    EncodeInfo encode(FrameworkMessage message) throws Exception;
}
