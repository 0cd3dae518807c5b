/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.server;

import com.huawei.csc.remoting.common.Config;

public class ServerConfig extends Config
{
    private String host;

    private int port;

    private int workerThreadCount;

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public int getWorkerThreadCount()
    {
        return workerThreadCount;
    }

    public void setWorkerThreadCount(int workerThreadCount)
    {
        this.workerThreadCount = workerThreadCount;
    }
}
