/*
 * Resend decision with the same logic as the fail-over policy. It returns true only for a non-null
 * DSFException raised on the client side whose code matches SERVICE_ADDRESS_NOT_FOUND,
 * REMOTE_NOT_REACHABLE or SERVICE_MESSAGE_REFUSED, ignoring case.
 */
package com.huawei.csc.usf.adapter.dsf.cluster;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.cluster.AbstractResendHandler;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;

public class DsfFailResendCluster extends AbstractResendHandler{

    @Override
    public boolean isResend(Exception cause, Context ctx) {
        // ctx is read only when cause is non-null, so a null cause returns false even when ctx is
        // null.
        if(cause == null || ctx.isServer())
        {
            return false;
        }
        
        if(cause instanceof DSFException)
        {
            if ( ((DSFException) cause).getExceptionCode().equalsIgnoreCase(DSFExceptionCode.SERVICE_ADDRESS_NOT_FOUND) )
                return true;
            else if ( ((DSFException) cause).getExceptionCode().equalsIgnoreCase(DSFExceptionCode.REMOTE_NOT_REACHABLE) )
                return true;
            else if ( ((DSFException) cause).getExceptionCode().equalsIgnoreCase(DSFExceptionCode.SERVICE_MESSAGE_REFUSED) )
                return true;
            else
                return false;
        }
        // Non-DSF exceptions, for example a plain IOException, are never resent.
        return false;
    }

}
