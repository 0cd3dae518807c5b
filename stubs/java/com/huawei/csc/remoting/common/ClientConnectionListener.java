/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

/** told of each connection a server accepts */
public interface ClientConnectionListener
{
    void onConnected(String remoteAddress);
}
