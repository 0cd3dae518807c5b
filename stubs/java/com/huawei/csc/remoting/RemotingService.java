/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting;

import com.huawei.csc.remoting.client.ClientConfig;
import com.huawei.csc.remoting.client.RemotingClient;
import com.huawei.csc.remoting.common.exception.RemotingException;
import com.huawei.csc.remoting.server.RemotingServer;
import com.huawei.csc.remoting.server.ServerConfig;

public final class RemotingService
{
    private static final RemotingService INSTANCE = new RemotingService();

    public static RemotingService getInstance()
    {
        return INSTANCE;
    }

    /** starts listening at the configured host and port */
    public RemotingServer createServer(ServerConfig config) throws RemotingException
    {
        RemotingServer server = new RemotingServer(config);
        try
        {
            server.start();
        }
        catch (Exception e)
        {
            server.close();
            throw new RemotingException("can not listen at " + config.getHost() + ":" + config.getPort(), e);
        }
        return server;
    }

    public RemotingClient createClient(ClientConfig config)
    {
        return new RemotingClient(config);
    }

    /** plain stand-in (not rebuilt): I/O statistics are not collected */
    public void startIOStatistics(long intervalMillis)
    {
    }
}
