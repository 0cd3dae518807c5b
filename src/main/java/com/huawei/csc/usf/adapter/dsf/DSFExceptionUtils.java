/*
 * Supplies the DSF versions of the framework's error factories: each override returns a new
 * DSFException carrying a DSF error code, and none of them throws. Most ignore their arguments and
 * build the exception from the code alone. invalidArgument and configInitFailed attach the cause,
 * remoteNotReachable and implNotFound pass the message, and ipBindFailed passes the ip and port as
 * arguments. configInitFailed and ipBindFailed use literal code strings instead of
 * DSFExceptionCode constants.
 */
package com.huawei.csc.usf.adapter.dsf;

import com.huawei.csc.usf.framework.ExceptionUtils;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;

public class DSFExceptionUtils extends ExceptionUtils
{
    
    /**
     * Marks these factories as the DSF flavour, matching the connector's service type.
     */
    @Override
    public ServiceType getServiceType()
    {
        return ServiceType.DSF;
    }
    
    @Override
    public Exception routeFailedErr(Object[] paras)
    {
        return new DSFException(DSFExceptionCode.SERVICE_ADDRESS_NOT_FOUND);
    }
    
    @Override
    public Exception invalidArgument(Exception cause)
    {
        return new DSFException(DSFExceptionCode.INVALID_ARGUMENT, cause);
    }
    
    @Override
    public Exception commoninvokeParameterNullErr(Object[] paras)
    {
        return new DSFException(DSFExceptionCode.INVALID_ARGUMENT);
    }
    
    @Override
    public Exception pojoOperationNotFound(Object[] paras)
    {
        return new DSFException(DSFExceptionCode.POJO_OPERATION_NOT_FOUND);
    }
    
    @Override
    public Exception timeOutErr(Object[] paras)
    {
        return new DSFException(DSFExceptionCode.CORE_TIME_OUT_ERR);
    }
    
    @Override
    public Exception canNotFindConnector(String serviceName)
    {
        return new DSFException(DSFExceptionCode.CORE_UNKNOWN_REMOTE_ERR);
    }
    
    /**
     * Only the init-failed code is set; the cause argument is not attached to the returned
     * exception.
     */
    @Override
    public Exception initFailed(Exception cause)
    {
        return new DSFException(DSFExceptionCode.DSF_INIT_FAILED);
    }

    @Override
    public Exception serverMessageRefused(String msg) {
        return new DSFException(DSFExceptionCode.SERVICE_MESSAGE_REFUSED);
    }

    @Override
    public Exception clientMessageRefused(String msg) {
        return new DSFException(DSFExceptionCode.CLIENT_MESSAGE_REFUSED);
    }


    @Override
    public Exception remoteNotReachable(String msg){
        return new DSFException(DSFExceptionCode.REMOTE_NOT_REACHABLE, msg);
    }
    
    /**
     * Concurrency overflow reuses the same refused-message code as serverMessageRefused, so the
     * two cannot be told apart by code; the limit and current values are not carried.
     */
    @Override
    public Exception accessOverConcurrentflow(String service,String operation,int concurrentLimit ,int concurrentVlue) {
        return new DSFException(DSFExceptionCode.SERVICE_MESSAGE_REFUSED);
    }
    
    @Override
    public Exception accessOverTpsflow(String service,String operation,int tpsLimit , int tpsCount ) {
        return new DSFException(DSFExceptionCode.SERVICE_TPS_OVERFLOW);
    }

    /**
     * The code here is a literal string rather than a DSFExceptionCode constant, passed together
     * with the cause.
     */
    @Override
    public Exception configInitFailed(Exception cause) {
        return new DSFException("405180811", cause);
    }

    /**
     * ip and port go in as an argument array next to the literal code.
     */
    @Override
    public Exception ipBindFailed(String ip, String port) {
        return new DSFException("405180812", new Object[] {ip, port} );
    }

    @Override
    public Exception implNotFound(String msg)
    {
        return new DSFException(DSFExceptionCode.CORE_IMPLEMENTATION_NOT_FOUND, msg);
    }

}
