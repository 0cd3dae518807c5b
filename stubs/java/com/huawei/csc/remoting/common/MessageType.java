/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

public enum MessageType
{
    HEARTBEAT_REQUEST, BIND_REQUEST, BIND_RESPONSE, REQUEST, RESPONSE
}
