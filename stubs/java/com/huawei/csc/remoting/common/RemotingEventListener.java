/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

/** listener of remoting events; statistics are not rebuilt, so no event is sent */
public interface RemotingEventListener
{
}
