package com.huawei.openas.dsf.channel;

import com.huawei.openas.dsf.context.RPCContext;

import java.util.List;

/**
 * DSFChannel消息管道
 */
public interface DSFPipeline
{
    /**
     * 向消息管道的开始位置添加处理器
     *
     * @param name 处理名称
     * @param handler 处理器
     * @return 当前消息管道
     */
    DSFPipeline addFirst(String name, Handler handler);

    /**
     * 向消息管道的开始位置批量添加处理器
     *
     * @param handlers 处理器
     * @return 当前消息管道
     */
    DSFPipeline addFirst(Handler... handlers);

    /**
     * 向消息管道的结束位置添加处理器
     *
     * @param name 处理名称
     * @param handler 处理器
     * @return 当前消息管道
     */
    DSFPipeline addLast(String name, Handler handler);

    /**
     * 向消息管道的结束位置批量添加处理器
     *
     * @param handlers 处理器
     * @return 当前消息管道
     */
    DSFPipeline addLast(Handler... handlers);

    /**
     * 激活DSFChannel
     *
     * @return 当前消息管道
     */
    DSFPipeline fireChannelActive();

    /**
     * 关闭DSFChannel
     *
     * @return 当前消息管道
     */
    DSFPipeline fireChannelInactive();

    /**
     * 触发异常捕获事件
     *
     * @param rpcCtx 请求上下文
     * @param cause 事件发生的原因
     * @return 当前消息管道
     */
    DSFPipeline fireExceptionCaught(RPCContext rpcCtx, Throwable cause);

    /**
     * 触发接收到请求事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireReceiveRequest(RPCContext rpcCtx);

    /**
     * 触发完成接收请求事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireReceiveRequestComplete(RPCContext rpcCtx);

    /**
     * 触发接收到响应事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireReceiveResponse(RPCContext rpcCtx);

    /**
     * 触发完成接收响应事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireReceiveResponseComplete(RPCContext rpcCtx);

    /**
     * 触发完成发送请求事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireSendRequestComplete(RPCContext rpcCtx);

    /**
     * 触发完成发送响应事件
     *
     * @param rpcCtx 请求上下文
     * @return 当前消息管道
     */
    DSFPipeline fireSendResponseComplete(RPCContext rpcCtx);

    /**
     * 触发用户事件
     *
     * @param event 事件对象
     * @return 当前消息管道
     */
    DSFPipeline fireUserEvent(Object event);

    /**
     * 获取处理链所在的Channle
     *
     * @return Channel对象
     */
    DSFChannel getChannel();

    /**
     * 从消息管道获取指定名称的处理器上下文
     *
     * @param name 名称
     * @return HandlerContext
     */
    HandlerContext getContext(String name);

    /**
     * 从消息管道获取指定的处理器上下文
     *
     * @param handler 处理器
     * @return HandlerContext
     */
    HandlerContext getContext(Handler handler);

    /**
     * 从消息管道获取指定的处理器
     *
     * @param name 名称
     * @return 处理器
     */
    Handler getHandler(String name);

    /**
     * 获取处理器的名称
     *
     * @return 处理器的名称
     */
    List<String> getNames();

    /**
     * 删除指定名称的处理器
     *
     * @param name 名称
     * @return 当前消息管道
     */
    DSFPipeline remove(String name);

    /**
     * 删除消息管道起始位置的处理器
     *
     * @return 当前消息管道
     */
    DSFPipeline removeFirst();

    /**
     * 删除消息管道结束位置的处理器
     *
     * @return 当前消息管道
     */
    DSFPipeline removeLast();

    /**
     * 发送请求
     *
     * @param rpcCtx 请求上下文
     * @return DSF同步Future对象
     */
    DSFFuture sendRequest(RPCContext rpcCtx);

    /**
     * 发送响应
     *
     * @param rpcCtx 请求上下文
     * @return DSF同步Future对象
     */
    DSFFuture sendResponse(RPCContext rpcCtx);
}
