/*
 * Stand-in for the platform's node settings: read from the policy globalProperties; the per-service
 * limits live in the policy dynamicProperties, whose file saveProperty writes back.
 */
package com.huawei.csc.usf.framework.config;

import com.huawei.csc.kernel.api.uconfig.UConfigHelper;
import com.huawei.csc.kernel.api.uconfig.UConfiguration;
import com.huawei.csc.usf.framework.sr.ServiceType;

public class DefaultSystemConfig implements SystemConfig
{
    private static final String DEFAULT_ADDRESS = "127.0.0.1:8888";

    private UConfiguration global()
    {
        return UConfigHelper.getDefaultPropertyConfiguration("globalProperties");
    }

    private UConfiguration dynamic()
    {
        return UConfigHelper.getDefaultPropertyConfiguration("dynamicProperties");
    }

    public boolean isKeyExist(String key)
    {
        return dynamic().containsKey(key);
    }

    public boolean saveProperty(String key, int value)
    {
        return dynamic().save(key, String.valueOf(value));
    }

    public String getRPCAddress(ServiceType type)
    {
        return global().getString("dsf.protocol.tcp.address", DEFAULT_ADDRESS);
    }

    public int getRPCClientIOWorkers()
    {
        return global().getInt("dsf.protocol.tcp.client.iothreads", 2);
    }

    public int getRPCServerIOWorkers()
    {
        return global().getInt("dsf.protocol.tcp.iothreads", 2);
    }

    public String getWhiteList()
    {
        return global().getString("dsf.protocol.tcp.whitelist", "");
    }

    public String getBlackList()
    {
        return global().getString("dsf.protocol.tcp.blacklist", "");
    }

    public int getConnectionTimeout()
    {
        return global().getInt("dsf.protocol.tcp.connection.timeout", 30);
    }

    public int getRPCHeartBeatInterval()
    {
        return global().getInt("dsf.protocol.tcp.heartbeat.interval", 10);
    }

    public int getRPCHeartBeatMaxLostCount()
    {
        return global().getInt("dsf.protocol.tcp.heartbeat.lostcount", 3);
    }

    public boolean isServerAuthenticationEnable()
    {
        return Boolean.parseBoolean(global().getString("dsf.auth.server.enable", "false"));
    }

    public boolean isClientAuthenticationEnable()
    {
        return Boolean.parseBoolean(global().getString("dsf.auth.client.enable", "false"));
    }

    public boolean isSslEnable()
    {
        return Boolean.parseBoolean(global().getString("dsf.ssl.enable", "false"));
    }

    public int getIoStatisticsInterval()
    {
        return global().getInt("dsf.io.statistics.interval", 0);
    }

    public int getTransactionTimeout()
    {
        return global().getInt("dsf.transaction.timeout", 60);
    }

    public int getRPCClientReconnectInterval()
    {
        return global().getInt("dsf.protocol.tcp.client.reconnect.interval", 5);
    }

    public int getServiceTimeout()
    {
        return global().getInt("dsf.service.timeout", 10000);
    }

    public int getResendTimes()
    {
        return global().getInt("dsf.resend.times", 2);
    }
}
