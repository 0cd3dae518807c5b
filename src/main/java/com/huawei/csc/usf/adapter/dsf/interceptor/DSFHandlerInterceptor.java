/*
 * Inbound interceptor that runs the request-receiving hook on the server only. That hook fills the
 * RPCContext from the received message's source address and stamps serverStart on the context for
 * the later send-response hook.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.InInterceptor;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.RPCContext;

public class DSFHandlerInterceptor extends AbstractDSFHandlerInterceptor implements InInterceptor {
    
    private static final DebugLog logger = LogFactory.getDebugLog(DSFHandlerInterceptor.class);
    
    /**
     * 拦截器名称
     */
    public static final String NAME = "DSF.receiveRequest";
    
    /**
     * In-chain weight; the client-side send interceptor uses 1200.
     */
    private int inWeight = 1400;

    @Override
    public void doInvoke(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception {
        try{
            // Client-side calls fall through untouched; a RuntimeException from the hook is logged
            // at debug level and swallowed.
            if (ctx.isServer())
            {
                this.onReceiveRequest(ctx, rpcCtx, intercepterHandler, partnerstatisticHandler);
            }
        }catch(RuntimeException e)
        {
            logger.debug("partnerstatisticHandler.onReceiveRequest had been invoked");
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
