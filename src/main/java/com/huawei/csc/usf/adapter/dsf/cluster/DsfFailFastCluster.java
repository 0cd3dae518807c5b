/*
 * Resend policy that never retries: isResend returns false for every exception and context.
 */
package com.huawei.csc.usf.adapter.dsf.cluster;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.cluster.AbstractResendHandler;

public class DsfFailFastCluster extends AbstractResendHandler {

    @Override
    public boolean isResend(Exception cause, Context ctx) {
        return false;
    }

}
