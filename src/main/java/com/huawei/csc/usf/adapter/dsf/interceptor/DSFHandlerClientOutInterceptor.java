/*
 * Outbound interceptor that runs the response-receiving hook on the client only, so both handlers
 * see each reply, including any failure converted to a DSFException.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.interceptor.OutInterceptor;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.RPCContext;

public class DSFHandlerClientOutInterceptor extends AbstractDSFHandlerInterceptor implements OutInterceptor{
    
    private static final DebugLog logger = LogFactory.getDebugLog(DSFHandlerClientOutInterceptor.class);
    
    /**
     * 拦截器名称
     */
    public static final String NAME = "DSF.onReceiveResponse";
    
    /**
     * Out-chain ordering weight; the server-side send interceptor uses 1200 in the same chain.
     */
    private int outWeight = 2400;
    
    @Override
    public void doInvoke(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception {
        // A RuntimeException, including a ClassCastException from an attrs_map attachment of the
        // wrong type, is logged at debug level and not rethrown.
        try{
            if (!ctx.isServer())
            {
                this.onReceiveResponse(ctx, rpcCtx, intercepterHandler, partnerstatisticHandler);
            }
        }catch(RuntimeException e)
        {
            logger.debug("partnerstatisticHandler.onReceiveResponse had been invoked");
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

}
