/*
 * Pass-through Handler in which each event callback forwards the same event to the next handler
 * through the matching HandlerContext fire method. A subclass can therefore override only the
 * events it cares about and still keep the chain moving. The added and removed hooks do nothing.
 * The eight request and response callbacks catch a RuntimeException from further down the chain
 * and send it to onExceptionCaught.
 */
package com.huawei.openas.dsf.channel;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.openas.dsf.context.RPCContext;

/**
 * 通用处理器实现类
 *     
 */
public class SimpleHandler implements Handler
{
    private static final DebugLog logger = LogFactory.getDebugLog(SimpleHandler.class);
    
    @Override
    public void onChannelActive(HandlerContext handlerCtx)
    {
        handlerCtx.fireChannelActive();
    }

    @Override
    public void onChannelInActive(HandlerContext handlerCtx)
    {
        handlerCtx.fireChannelInActive();
    }

    @Override
    public void onExceptionCaught(HandlerContext handlerCtx, RPCContext rpcCtx, Throwable cause)
    {
        // The exception is forwarded onward from this handler's context, so the handlers after
        // this one, not this handler itself, see the caught exception next.
        handlerCtx.fireExceptionCaught(rpcCtx, cause);
    }

    /**
     * No setup is needed when this handler joins a pipeline.
     */
    @Override
    public void onHandlerAdded(HandlerContext handlerCtx)
    {
    }

    @Override
    public void onHandlerRemoved(HandlerContext handlerCtx)
    {
    }

    @Override
    public void onReceiveRequest(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        // A RuntimeException from later handlers is logged at debug and handed to
        // onExceptionCaught, and the caller returns normally. The channel, exception and
        // user-event callbacks do not catch and let such exceptions propagate.
        try
		{
			handlerCtx.fireReceiveRequest(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireReceiveRequest had been invoked");
			// Because this calls the overridable onExceptionCaught, a subclass that overrides it
			// intercepts every exception caught by these wrappers.
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onReceiveRequestComplete(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			// Same catch pattern as onReceiveRequest; Errors are not RuntimeExceptions, so they
			// still reach the caller.
			handlerCtx.fireReceiveRequestComplete(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireReceiveRequestComplete had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onReceiveResponse(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			handlerCtx.fireReceiveResponse(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireReceiveResponse had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onReceiveResponseComplete(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			handlerCtx.fireReceiveResponseComplete(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireReceiveResponseComplete had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onSendRequest(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			// A RuntimeException from later handlers during sending is turned into an
			// exception-caught event, and onSendRequest returns normally.
			handlerCtx.fireSendRequest(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireSendRequest had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onSendRequestComplete(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			handlerCtx.fireSendRequestComplete(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireSendRequestComplete had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onSendResponse(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			handlerCtx.fireSendResponse(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireSendResponse had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onSendResponseComplete(HandlerContext handlerCtx, RPCContext rpcCtx)
    {
        try
		{
			handlerCtx.fireSendResponseComplete(rpcCtx);
		} catch (RuntimeException e)
		{
			logger.debug("partnerstatisticHandler: handlerCtx.fireSendResponseComplete had been invoked");
			onExceptionCaught(handlerCtx, rpcCtx, e);
		}
    }

    @Override
    public void onUserEvent(HandlerContext handlerCtx, Object event)
    {
        handlerCtx.fireUserEvent(event);
    }

}
