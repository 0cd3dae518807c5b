/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.impl;

public enum EventLoopType
{
    NIO
}
