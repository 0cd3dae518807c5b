/*
 * Inbound interceptor that runs the request-sending hook on the client only, so both handlers see
 * each outgoing call with its destination service info; on the server it does nothing.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.InInterceptor;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.RPCContext;

public class DSFHandlerClientInterceptor extends AbstractDSFHandlerInterceptor implements InInterceptor{
    
    private static final DebugLog logger = LogFactory.getDebugLog(DSFHandlerClientInterceptor.class);
    
    /**
     * 拦截器名称
     */
    public static final String NAME = "DSF.onSendRequest";
    
    /**
     * In-chain ordering weight; the server-side receive interceptor uses 1400.
     */
    private int inWeight = 1200;

    @Override
    public void doInvoke(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception {
        // A RuntimeException from the hook or either handler is logged at debug level and not
        // rethrown; the base class still copies result codes afterwards.
        try{
            if (!ctx.isServer())
            {
                this.onSendRequest(ctx, rpcCtx, intercepterHandler, partnerstatisticHandler);
            }
        }catch(RuntimeException e)
        {
            logger.debug("partnerstatisticHandler.onSendRequest had been invoked");
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // noop  
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getInWeight() {
        return inWeight;
    }
    
}
