package com.huawei.openas.dsf;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.OutInterceptor;

/** the last out-interceptor: keeps the retCode attachment of the last call's context */
public class AttachmentProbe implements OutInterceptor {

    public static volatile Object lastRetCode;

    @Override
    public void invoke(Context ctx) {
        lastRetCode = ctx.getAttachment("retCode");
    }

    @Override
    public String getName() {
        return "test.probe";
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getOutWeight() {
        return Integer.MAX_VALUE;
    }
}
