/* Stand-in for the platform's node settings. */
package com.huawei.csc.usf.framework.config;

import com.huawei.csc.usf.framework.sr.ServiceType;

public interface SystemConfig
{
    String getRPCAddress(ServiceType type);

    int getRPCClientIOWorkers();

    int getRPCServerIOWorkers();

    String getWhiteList();

    String getBlackList();

    int getConnectionTimeout();

    int getRPCHeartBeatInterval();

    int getRPCHeartBeatMaxLostCount();

    boolean isServerAuthenticationEnable();

    boolean isClientAuthenticationEnable();

    boolean isSslEnable();

    int getIoStatisticsInterval();

    int getTransactionTimeout();

    int getRPCClientReconnectInterval();

    /** default call timeout in milliseconds */
    int getServiceTimeout();

    int getResendTimes();
}
