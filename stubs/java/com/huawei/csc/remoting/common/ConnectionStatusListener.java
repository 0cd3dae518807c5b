/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

/** told when a client's connection is lost */
public interface ConnectionStatusListener
{
    void onDisconnected();
}
