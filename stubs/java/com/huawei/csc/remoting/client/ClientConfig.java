/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.client;

import com.huawei.csc.remoting.common.Config;

public class ClientConfig extends Config
{
    private String remoteHost;

    private int remotePort;

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost)
    {
        this.remoteHost = remoteHost;
    }

    public int getRemotePort()
    {
        return remotePort;
    }

    public void setRemotePort(int remotePort)
    {
        this.remotePort = remotePort;
    }
}
