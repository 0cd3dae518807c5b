/*
 * Fault interceptor that passes a failed call's exception to both DSF handlers' onExceptionCaught.
 * It acts only when the context holds an exception, copies attrs_map from the reply headers into a
 * fresh adapter context, and converts the failure with DSFInterceptorUtils. The RPCContext it
 * receives is the base class's fresh one, so its message carries no service info or operation
 * name.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.MessageHeaders;
import com.huawei.csc.usf.framework.interceptor.FaultInterceptor;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.openas.dsf.channel.HandlerContext;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.AdapaterDSFHandlerContext;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.RPCContext;

import java.util.Map;

public class DSFHandlerExceptionInterceptor extends AbstractDSFHandlerInterceptor implements FaultInterceptor {
    
    private static final DebugLog logger = LogFactory.getDebugLog(DSFHandlerExceptionInterceptor.class);
    
    /**
     * 拦截器名称
     */
    public static final String NAME = "DSF.exception";
    
    /**
     * Fault-chain weight; DSFHandlerOutInterceptor uses 5 in the same chain.
     */
    private int faultWeight = 10;
    
    @Override
    public void doInvoke(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception {
        try{
            // convertException would return null here anyway; returning early also skips building
            // the adapter context.
            if (null == ctx.getException()){   // 没有异常时不处理
                return;
            }
            
            HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
            
            setAttributes2HandlerCtx(ctx, adapaterCtx);
            
            // Both handlers get the same DSFException instance: the original if the failure
            // already was one, otherwise a wrapper with a null code.
            DSFException cause = DSFInterceptorUtils.convertException(ctx);
            // A RuntimeException from the interceptor handler means the partner-statistic handler
            // is not notified for this failure.
            if(null != intercepterHandler){
                intercepterHandler.onExceptionCaught(adapaterCtx, rpcCtx, cause);
            }
            if(null != partnerstatisticHandler){
                partnerstatisticHandler.onExceptionCaught(adapaterCtx, rpcCtx, cause);
            }
        }catch(RuntimeException e)
        {
            logger.debug("partnerstatisticHandler.onReceiveRequest had been invoked");
        }
    }
    
    /**
     * Copies the reply's attrs_map, when present, into the adapter context; without a reply
     * message or that key the context is left unchanged.
     */
    private void setAttributes2HandlerCtx(final Context ctx, final HandlerContext adapaterCtx)
    {
        if(null != ctx && null != ctx.getReplyMessage())
        {
            IMessage replyMessage = ctx.getReplyMessage();
            MessageHeaders headers = replyMessage.getHeaders();
            
            // Same unchecked cast as in the base class: a value that is not a USFCtxObject
            // wrapping a map throws ClassCastException, which doInvoke catches.
            if (headers.getAttachment().containsKey("attrs_map")){
                @SuppressWarnings("unchecked")
                Map<String, Object> attributes = ((USFCtxObject<Map<String, Object>>) headers.getAttachment().get("attrs_map")).getValue();
                adapaterCtx.setAttributes(attributes);
            }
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

    public int getFaultWeight() {
        return faultWeight;
    }
    
}
