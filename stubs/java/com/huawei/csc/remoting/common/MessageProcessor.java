/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

/** takes each decoded request or reply of a connection */
public interface MessageProcessor
{
    void process(Object message, RemotingChannel channel) throws Exception;
}
