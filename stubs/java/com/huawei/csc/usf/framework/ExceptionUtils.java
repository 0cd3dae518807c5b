/* Stand-in for the platform's error factory of one service type. */
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.sr.ServiceType;

public abstract class ExceptionUtils
{
    public abstract ServiceType getServiceType();

    public abstract Exception routeFailedErr(Object[] paras);

    public abstract Exception invalidArgument(Exception cause);

    public abstract Exception commoninvokeParameterNullErr(Object[] paras);

    public abstract Exception pojoOperationNotFound(Object[] paras);

    public abstract Exception timeOutErr(Object[] paras);

    public abstract Exception canNotFindConnector(String serviceName);

    public abstract Exception initFailed(Exception cause);

    public abstract Exception serverMessageRefused(String msg);

    public abstract Exception clientMessageRefused(String msg);

    public abstract Exception remoteNotReachable(String msg);

    public abstract Exception accessOverConcurrentflow(String service, String operation, int concurrentLimit,
        int concurrentValue);

    public abstract Exception accessOverTpsflow(String service, String operation, int tpsLimit, int tpsCount);

    public abstract Exception configInitFailed(Exception cause);

    public abstract Exception ipBindFailed(String ip, String port);

    public abstract Exception implNotFound(String msg);
}
