/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.handler;

import com.huawei.csc.remoting.common.Config;

public interface HeartBeatHandler
{
    /** the frame sent on an idle connection */
    Object getHeartBeatMessage(Config config);

    /** the answer to a heartbeat received, or null for none */
    Object processHeartBeatRequest(Object heartBeat);
}
