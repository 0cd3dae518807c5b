package com.huawei.openas.dsf.channel;

import com.huawei.openas.dsf.context.RPCContext;

/**
 * DSF消息管道处理器
 *
 * 
 */
public  interface Handler
{
    /**
     * 处理器加入管道时触发
     *
     * @param handlerCtx 处理管道上下文
     */
    public  void onHandlerAdded(HandlerContext handlerCtx);

    /**
     * 处理器从管道移除时触发
     *
     * @param handlerCtx 处理管道上下文
     */
    public  void onHandlerRemoved(HandlerContext handlerCtx);

    /**
     * 激活DSFChannel
     *
     * @param handlerCtx 处理管道上下文
     */
    public void onChannelActive(HandlerContext handlerCtx);

    /**
     * 关闭DSFChannel
     *
     * @param handlerCtx 处理管道上下文
     */
    public void onChannelInActive(HandlerContext handlerCtx);

    /**
     * 用户事件触发接口
     *
     * @param handlerCtx 处理管道上下文
     * @param event 用户事件
     */
    public void onUserEvent(HandlerContext handlerCtx, Object event);

    /**
     * 发送请求操作事件
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onSendRequest(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 完成发送请求操作事件
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onSendRequestComplete(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 发送响应操作事件
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onSendResponse(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 完成发送响应操作事件
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onSendResponseComplete(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 发送异常时事件触发
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     * @param cause 异常
     */
    public void onExceptionCaught(HandlerContext handlerCtx, RPCContext rpcCtx, Throwable cause);

    /**
     * 请求到达触发
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onReceiveRequest(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 完成请求到达触发
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onReceiveRequestComplete(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 响应到达触发
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onReceiveResponse(HandlerContext handlerCtx, RPCContext rpcCtx);

    /**
     * 完成响应到达触发
     *
     * @param handlerCtx 处理管道上下文
     * @param rpcCtx 请求上下文
     */
    public void onReceiveResponseComplete(HandlerContext handlerCtx, RPCContext rpcCtx);
}
