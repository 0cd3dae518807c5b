/* Plain stand-in (not rebuilt): authentication between nodes. It accepts every peer. */
package com.huawei.csc.usf.framework.bind;

import com.huawei.csc.usf.framework.config.SystemConfig;

public class BindHandlerImpl
{
    public BindHandlerImpl(SystemConfig config)
    {
    }
}
