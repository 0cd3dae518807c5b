/* Plain stand-in (not rebuilt): delay statistics of the remoting layer. It records nothing. */
package com.huawei.csc.usf.framework.statistic;

import com.huawei.csc.remoting.common.RemotingEventListener;
import com.huawei.csc.usf.framework.ServiceEngine;

public class RemotingDelayTrackerListener implements RemotingEventListener
{
    public RemotingDelayTrackerListener(ServiceEngine engine)
    {
    }
}
