package com.huawei.csc.usf.adapter.dsf;

import com.huawei.csc.usf.framework.ExceptionUtils;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.context.DSFException;

public class DSFExceptionUtils extends ExceptionUtils
{
    
    @Override
    public ServiceType getServiceType()
    {
        return ServiceType.DSF;
    }
    
    @Override
    public Exception routeFailedErr(Object[] paras)
    {
        return new DSFException("405188402");
    }
    
    @Override
    public Exception invalidArgument(Exception cause)
    {
        return new DSFException("405188002", cause);
    }
    
    @Override
    public Exception commoninvokeParameterNullErr(Object[] paras)
    {
        return new DSFException("405188002");
    }
    
    @Override
    public Exception pojoOperationNotFound(Object[] paras)
    {
        return new DSFException("405188341");
    }
    
    @Override
    public Exception timeOutErr(Object[] paras)
    {
        return new DSFException("405188101");
    }
    
    @Override
    public Exception canNotFindConnector(String serviceName)
    {
        return new DSFException("405188102");
    }
    
    @Override
    public Exception initFailed(Exception cause)
    {
        return new DSFException("405188700");
    }

    @Override
    public Exception serverMessageRefused(String msg) {
        return new DSFException("405188404");
    }

    @Override
    public Exception clientMessageRefused(String msg) {
        return new DSFException("405188405");
    }


    @Override
    public Exception remoteNotReachable(String msg){
        return new DSFException("405188407", msg);
    }
    
    @Override
    public Exception accessOverConcurrentflow(String service,String operation,int concurrentLimit ,int concurrentVlue) {
        return new DSFException("405188404");
    }
    
    @Override
    public Exception accessOverTpsflow(String service,String operation,int tpsLimit , int tpsCount ) {
        return new DSFException("405188409");
    }

    @Override
    public Exception configInitFailed(Exception cause) {
        return new DSFException("405180811", cause);
    }

    @Override
    public Exception ipBindFailed(String ip, String port) {
        return new DSFException("405180812", new Object[] {ip, port} );
    }

    @Override
    public Exception implNotFound(String msg)
    {
        return new DSFException("405188106", msg);
    }

}
