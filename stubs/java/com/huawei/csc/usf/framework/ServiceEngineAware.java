/* Stand-in for the platform's engine injection: USFStartup hands the engine to every such bean before its init. */
package com.huawei.csc.usf.framework;

public interface ServiceEngineAware
{
    void setServiceEngine(ServiceEngine serviceEngine);
}
