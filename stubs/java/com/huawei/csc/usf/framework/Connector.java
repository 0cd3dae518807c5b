/* Stand-in for the platform's connector. */
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.sr.ServiceType;

public interface Connector
{
    ServiceEngine getServiceEngine();

    ServiceType getServiceType();
}
