package com.huawei.openas.dsf.channel;

import com.huawei.openas.dsf.context.RPCContext;

import java.util.Map;

/**
 * 消息处理管道上下文信息
 *     
 */
public interface HandlerContext
{
    /**
     * 设置上下文属性
     * 
     * @param key 属性key值
     * @param value 属性值
     */
    void setAttribute(String key, Object value);

    /**
     * 获取上下文中的属性
     * 
     * @param key 属性key值
     * @return 可以保存任意属性
     */
    Object gerAttribute(String key);

    /**
     * 是否存在属性字段
     * 
     * @return true，存在
     */
    boolean hasAttribute();

    /**
     * 移除指定的属性
     * 
     * @param key 属性key值
     */
    void removeAttribute(String key);

    /**
     * 触发管道激活事件
     * 
     * @return HandlerContext
     */
    HandlerContext fireChannelActive();

    /**
     * 触发接口关闭事件
     * 
     * @return HandlerContext
     */
    HandlerContext fireChannelInActive();

    /**
     * 触发接异常捕获事件
     * 
     * @param rpcCtx 请求上下文
     * @param cause 异常
     * 
     * @return HandlerContext
     */
    HandlerContext fireExceptionCaught(RPCContext rpcCtx, Throwable cause);

    /**
     * 触发处理请求事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireReceiveRequest(RPCContext rpcCtx);

    /**
     * 触发处理完成请求事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireReceiveRequestComplete(RPCContext rpcCtx);

    /**
     * 触发处理响应事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireReceiveResponse(RPCContext rpcCtx);

    /**
     * 触发处理完成响应事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireReceiveResponseComplete(RPCContext rpcCtx);

    /**
     * 触发发送请求事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireSendRequest(RPCContext rpcCtx);

    /**
     * 触发发送请求完成事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireSendRequestComplete(RPCContext rpcCtx);

    /**
     * 触发发送响应事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireSendResponse(RPCContext rpcCtx);

    /**
     * 触发发送响应完成事件
     * 
     * @param rpcCtx 请求上下文
     * 
     * @return HandlerContext
     */
    HandlerContext fireSendResponseComplete(RPCContext rpcCtx);

    /**
     * 触发用户定制事件
     * 
     * @param event 消息
     * 
     * @return HandlerContext
     */
    HandlerContext fireUserEvent(Object event);

    /**
     * 获取处理管道信息
     * 
     * @return DSFChannel
     */
    DSFChannel getChannel();

    /**
     * 获取处理器
     * 
     * @return Handler
     */
    Handler getHandler();

    /**
     * 获取处理器名称
     * 
     * @return 名称
     */
    String getName();

    /**
     * 获取处理管道
     * 
     * @return DSFPipeline
     */
    DSFPipeline getPipeline();

    /**
     * 是否处理器状态已经移除
     * 
     * @return true，移除
     */
    boolean isRemoved();

    /**
     * 批量设置属性
     * 
     * @param attributes 属性列表
     */
    void setAttributes(Map<String, Object> attributes);

}
