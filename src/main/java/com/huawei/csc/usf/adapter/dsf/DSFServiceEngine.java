/*
 * A deprecated DSF-specific service engine that adds no behaviour; both constructors only delegate
 * to the matching ServiceEngine constructor.
 */
package com.huawei.csc.usf.adapter.dsf;

import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.config.SystemConfig;

@Deprecated
public class DSFServiceEngine extends ServiceEngine {  
    public DSFServiceEngine()
    {
        super();
    }
   
    public DSFServiceEngine(SystemConfig config)
    {
        super(config);
    }
}
