/* Stand-in for the platform's routing step: filters the candidates of a call in place. */
package com.huawei.csc.usf.framework.routing;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.sr.ServiceInstanceInner;

import java.util.List;

public interface RoutingProcessor
{
    void process(Object router, Context context, List<ServiceInstanceInner> instances);
}
