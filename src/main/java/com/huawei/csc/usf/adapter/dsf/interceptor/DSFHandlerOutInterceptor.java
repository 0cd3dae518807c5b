/*
 * Outbound and fault interceptor that runs the response-sending hook on the server. On a client
 * making a local call, it runs the receive-request and send-response hooks back to back on the
 * same RPCContext. Remote client calls pass through with no hook.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.FaultInterceptor;
import com.huawei.csc.usf.framework.interceptor.OutInterceptor;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.RPCContext;

public class DSFHandlerOutInterceptor extends AbstractDSFHandlerInterceptor implements OutInterceptor,FaultInterceptor {
    
    private static final DebugLog logger = LogFactory.getDebugLog(DSFHandlerOutInterceptor.class);
    
    /**
     * 拦截器名称
     */
    public static final String NAME = "DSF.sendResponse";
    
    /**
     * Out-chain weight; the client-side receive interceptor uses 2400 in that chain.
     */
    private int outWeight = 1200;
    
    /**
     * Fault-chain weight; DSFHandlerExceptionInterceptor uses 10 in the same chain.
     */
    private int faultWeight = 5;

    @Override
    public void doInvoke(Context ctx, final RPCContext rpcContext, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception {
        try{
            if (ctx.isServer())
            {
                this.onSendResponse(ctx, rpcContext, intercepterHandler, partnerstatisticHandler);
            }
            else if(ctx.isLocal())
            {
                // Order matters: onReceiveRequest stamps serverStart, which onSendResponse reads.
                // The second call also replaces the request's service info with the reply headers'
                // values.
                this.onReceiveRequest(ctx, rpcContext, intercepterHandler, partnerstatisticHandler);
                this.onSendResponse(ctx, rpcContext, intercepterHandler, partnerstatisticHandler);
            }
        }catch(RuntimeException e)
        {
            logger.debug("partnerstatisticHandler.sendResponse had been invoked");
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

    public int getOutWeight() {
        return outWeight;
    }

    public int getFaultWeight() {
        return faultWeight;
    }
}
