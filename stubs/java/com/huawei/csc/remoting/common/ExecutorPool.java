/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

public interface ExecutorPool
{
    void initilize(Config config);

    void execute(Runnable runnable);

    void shutdown();

    void shutdownNow();
}
