/*
 * Bridges the USF interceptor chain to two optional DSF SimpleHandler beans, which init looks up
 * and activates once. The framework-facing doInvoke(Context) skips non-DSF services, builds a
 * fresh RPCContext for each call, and passes it with both handlers to the subclass's four-argument
 * doInvoke, which picks one of the on* hooks. Each hook copies operation, service name, group,
 * protocol and an address from the USF headers into the RPCContext, then calls the interceptor
 * handler before the partner-statistic handler. Afterwards, result codes and infos that the
 * handlers left behind are copied back into the USF context attachments and the reply headers.
 */
package com.huawei.csc.usf.adapter.dsf.interceptor;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.MessageHeaders;
import com.huawei.csc.usf.framework.interceptor.impl.AbstractInterceptor;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.openas.dsf.channel.HandlerContext;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.AdapaterDSFHandlerContext;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.context.MessageImpl;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractDSFHandlerInterceptor extends AbstractInterceptor{
    /**
     * Resolved from the bean named intercepter-handler in init; it stays null if the lookup
     * throws, and every hook then skips it.
     */
    private SimpleHandler intercepterHandler;
    
    /**
     * Same lifecycle as intercepterHandler but for the partner-statistic-handler bean; each hook
     * calls it after intercepterHandler.
     */
    private SimpleHandler partnerstatisticHandler;
    
    private static final DebugLog logger = LogFactory.getDebugLog(AbstractDSFHandlerInterceptor.class);
    
    /**
     * Static, so the counter is shared by every subclass instance: after the first missing-bean
     * message it is 1, and later init calls do not log that message again.
     */
    private static int getIntercepterBeanErrCnt = 0;
    
    private static int getPartnerStaticBeanErrCnt = 0;
    
    /**
     * Until init runs, both handler fields are null and the hooks call no handler. A missing bean,
     * or one that is not a SimpleHandler, raises a RuntimeException that is caught here.
     */
    public void init() {
        // Both handlers' activation calls use this one adapter context; each hook later builds its
        // own.
        HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
        try{
            this.intercepterHandler = (SimpleHandler) ContextRegistry.getContextHolder().getBean("intercepter-handler");  
            // The field is assigned before activation, so if onChannelActive throws, the handler
            // stays set and the hooks still call it.
            this.intercepterHandler.onChannelActive(adapaterCtx);
        }catch(RuntimeException e)
        {
            if(0 == getIntercepterBeanErrCnt){
                getIntercepterBeanErrCnt++;
                logger.info("Spring bean named intercepter-handler does not exist.");
            }
        }
        
        try
        {
            this.partnerstatisticHandler = (SimpleHandler) ContextRegistry.getContextHolder().getBean("partner-statistic-handler");
            this.partnerstatisticHandler.onChannelActive(adapaterCtx);
        }catch(RuntimeException e)
        {
            if(0 == getPartnerStaticBeanErrCnt)
            {
                getPartnerStaticBeanErrCnt++;
                logger.info("Spring bean named partner-statistic-handler does not exist.");
            }
        }
    }
    
    
    
    protected void doInvoke(Context ctx) throws Exception {
        // Non-DSF services pass straight through: no handler runs and no attachment or header
        // changes.
        if (!ctx.getServiceType().equals(ServiceType.DSF))
        {
            return;
        }
        // A new RPCContext and message for each invocation, so every call starts with an empty
        // message that the subclass's hook fills in.
        RPCContext rpcCtx = new RPCContext();
        Message msg = new MessageImpl();
        rpcCtx.setMsg(msg);
        
        //统计拦截器等，让客户设置result　code和result info
        this.doInvoke(ctx, rpcCtx, intercepterHandler, partnerstatisticHandler);
        if(rpcCtx.getTraceServiceInfo() != null )
        {
            String resultCodeO = rpcCtx.getTraceServiceInfo().getAttribute("retCode");
            String resultInfoO = rpcCtx.getTraceServiceInfo().getAttribute("ResultInfo");
            
            // isEmpty treats null and "" as empty but not whitespace, so a retCode of " " is still
            // copied into the context attachments.
            if(!StringUtils.isEmpty(resultCodeO))
            {
                ctx.addAttachment("retCode", resultCodeO);
                if(logger.isDebugEnable()){
                    StringBuilder debugSb = new StringBuilder();
                    debugSb.append("User set a resultCode[").append(resultCodeO).append("] " ).append(" in the " ).append(getName()).append(" interceptor.");
                    logger.info(debugSb.toString());
                }
            }
            
            if(StringUtils.isNotEmpty(resultInfoO))
            {
                ctx.addAttachment("ResultInfo", resultInfoO);
                if(logger.isDebugEnable()){
                    StringBuilder debugSb = new StringBuilder();
                    debugSb.append("User set a resultInfo[").append(resultInfoO).append("] " ).append(" in the " ).append(getName()).append(" interceptor.");
                    logger.info(debugSb.toString());    
                }
            }
        }
        //将调用统计的结果信息获得到resultCode和resultInfo写入到回复消息头的attachment，以便返回给客户端
        if(rpcCtx.getRspMsg() != null)
        {
            // In the shown hooks, only onSendResponse and onReceiveResponse create the response
            // message, so request-side calls reach this point only if a handler set one.
            String resultCode = rpcCtx.getRspMsg().getAttachValue("retCode");
            String resultInfo = rpcCtx.getRspMsg().getAttachValue("ResultInfo");
            IMessage replyMessage = ctx.getReplyMessage();
            // Without a reply message, the codes read from the response message are not propagated
            // anywhere.
            if(null != replyMessage)
            {
                MessageHeaders headers = replyMessage.getHeaders();
                if(!StringUtils.isEmpty(resultCode))
                {
                    headers.setAttachValue("retCode", resultCode);
                    if(logger.isDebugEnable()){
                        StringBuilder debugSb = new StringBuilder();
                        debugSb.append("User set a resultCode[").append(resultCode).append("]  for the client" ).append(" in the " ).append(getName()).append(" interceptor.");
                        logger.info(debugSb.toString());
                    }
                }
                if(StringUtils.isNotEmpty(resultInfo))
                {
                    headers.setAttachValue("ResultInfo", resultInfo);
                    if(logger.isDebugEnable()){
                        StringBuilder debugSb = new StringBuilder();
                        debugSb.append("User set a resultInfo[").append(resultInfo).append("]  in the ").append(getName()).append(" interceptor.");
                        logger.info(debugSb.toString());
                    }
                }
            }
        }
    } 
    /**
     * Subclass entry point that decides which on* hook applies to this call; either handler
     * argument may be null.
     */
    public abstract void doInvoke(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler) throws Exception;
    
    
    /**
     * Client side of a request: the destination address becomes the service address. If there is
     * no received message, the handlers still run, but the message has no service info or
     * operation.
     */
    protected void onSendRequest(Context ctx, final RPCContext rpcCtx, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler)
    {
        IMessage message = ctx.getReceivedMessage();
        if(null != message)
        {
            MessageHeaders messageHeaders = message.getHeaders();
            ServiceInfo msgService = new ServiceInfo();
            msgService.setProtocol(messageHeaders.getPolicyProtocol());
            msgService.setServiceName(messageHeaders.getServiceName());
            msgService.setGroup(messageHeaders.getGroup());
            msgService.setAddress(messageHeaders.getDestAddr());
            
            rpcCtx.getMsg().setServiceInfo(msgService);
            rpcCtx.getMsg().setOperationName(messageHeaders.getOperation());
        }
        // Both handlers receive this same instance. If the first throws a RuntimeException, the
        // second is skipped because the exception leaves this method.
        HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
        if(null != intercepterHandler){
            intercepterHandler.onSendRequest(adapaterCtx, rpcCtx);
        }
        if(null != partnerstatisticHandler){
            partnerstatisticHandler.onSendRequest(adapaterCtx, rpcCtx);
        }
    }
    
    /**
     * Server side of a request: the source address becomes the service address, and serverStart is
     * stamped with the current time in milliseconds, but only when a received message exists.
     * onSendResponse copies that stamp into the RPCContext attributes.
     */
    protected void onReceiveRequest(Context ctx, final RPCContext rpcContext, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler)
    {
        IMessage message = ctx.getReceivedMessage();
        if(null != message)
        {
            MessageHeaders messageHeaders = message.getHeaders();
            rpcContext.getMsg().setOperationName(messageHeaders.getOperation());
            
            ServiceInfo msgService = new ServiceInfo();
            msgService.setGroup(messageHeaders.getGroup());
            msgService.setServiceName(messageHeaders.getServiceName());
            msgService.setAddress(messageHeaders.getSrcAddr());
            msgService.setProtocol(messageHeaders.getPolicyProtocol());
            rpcContext.getMsg().setServiceInfo(msgService);
            
            ctx.addAttachment("serverStart", String.valueOf(System.currentTimeMillis()));
        }
        HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
        if(null != intercepterHandler){
            intercepterHandler.onReceiveRequest(adapaterCtx, rpcContext);
        }
        if(null != partnerstatisticHandler){
            partnerstatisticHandler.onReceiveRequest(adapaterCtx, rpcContext);
        }
    }
    
    /**
     * Server side of the reply: service info comes from the reply headers with the destination
     * address. An attrs_map attachment becomes the adapter context's attributes, and any failure
     * on the USF context is attached to a fresh response message as a DSFException.
     */
    protected void onSendResponse(Context ctx, final RPCContext rpcContext, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler)
    {
        IMessage replyMessage = ctx.getReplyMessage();
        HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
        if(null != replyMessage)
        {
            MessageHeaders headers = replyMessage.getHeaders();
            rpcContext.getMsg().setOperationName(headers.getOperation());
            
            ServiceInfo msgService = new ServiceInfo();
            msgService.setServiceName(headers.getServiceName());
            msgService.setGroup(headers.getGroup());
            msgService.setProtocol(headers.getPolicyProtocol());
            msgService.setAddress(headers.getDestAddr());
            rpcContext.getMsg().setServiceInfo(msgService);
            
            // Stamped by onReceiveRequest earlier on the same context; the local-call path in
            // DSFHandlerOutInterceptor runs both hooks back to back for this reason.
            String startTime = (String)ctx.getAttachment("serverStart");
            rpcContext.getAttributes().put("serverStart", startTime);
            
            if (headers.getAttachment().containsKey("attrs_map")){
                // The attachment must be a USFCtxObject wrapping a map. Anything else throws
                // ClassCastException, which the subclasses' RuntimeException catch swallows before
                // either handler runs.
                @SuppressWarnings("unchecked")
                Map<String, Object> attributes = ((USFCtxObject<Map<String, Object>>) headers.getAttachment().get("attrs_map")).getValue();
                adapaterCtx.setAttributes(attributes);
            }
        }
        // Set even without a reply message, which makes the calling doInvoke look for result codes
        // on it afterwards.
        rpcContext.setRspMsg(new MessageImpl());
        // Null when the context holds no exception; otherwise a DSFException, which wraps failures
        // of any other type.
        DSFException cause = DSFInterceptorUtils.convertException(ctx);
        if (null != cause)
        {
            rpcContext.getRspMsg().setThrowable(cause);
        }
        if(null != intercepterHandler){
            intercepterHandler.onSendResponse(adapaterCtx, rpcContext);
        }
        if(null != partnerstatisticHandler){
            partnerstatisticHandler.onSendResponse(adapaterCtx, rpcContext);
        }
    }
    
    /**
     * Client side of the reply: like onSendResponse, but it uses the source address and does not
     * pass on the serverStart timing.
     */
    protected void onReceiveResponse(Context ctx, final RPCContext rpcContext, final SimpleHandler intercepterHandler, 
            final SimpleHandler partnerstatisticHandler)
    {
        IMessage replyMessage = ctx.getReplyMessage();
        HandlerContext adapaterCtx = new AdapaterDSFHandlerContext();
        if(null != replyMessage)
        {
            MessageHeaders headers = replyMessage.getHeaders();
            rpcContext.getMsg().setOperationName(headers.getOperation());
            
            ServiceInfo msgService = new ServiceInfo();
            msgService.setGroup(headers.getGroup());
            msgService.setServiceName(headers.getServiceName());
            msgService.setAddress(headers.getSrcAddr());
            msgService.setProtocol(headers.getPolicyProtocol());
            rpcContext.getMsg().setServiceInfo(msgService);
            
            if (headers.getAttachment().containsKey("attrs_map")){
                @SuppressWarnings("unchecked")
                Map<String, Object> attributes = ((USFCtxObject<Map<String, Object>>) headers.getAttachment().get("attrs_map")).getValue();
                adapaterCtx.setAttributes(attributes);
            }
        }
        rpcContext.setRspMsg(new MessageImpl());
        DSFException cause = DSFInterceptorUtils.convertException(ctx);
        if (null != cause)
        {
            rpcContext.getRspMsg().setThrowable(cause);
        }
        if(null != intercepterHandler){
            intercepterHandler.onReceiveResponse(adapaterCtx, rpcContext);
        }
        if(null != partnerstatisticHandler){
            partnerstatisticHandler.onReceiveResponse(adapaterCtx, rpcContext);
        }
    }
}
