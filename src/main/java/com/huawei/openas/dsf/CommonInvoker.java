/*
 * Gives callers static entry points for calling a DSF service either synchronously or
 * asynchronously through CommonInvokerImpl, always tagged with ServiceType.DSF. The shorter
 * synchronous overloads fill in defaults (null group, null version, timeout 0) and end in one of
 * two methods that check the arguments and return the reply payload. The asynchronous overloads
 * build a request Message with MsgUtils and set its timeout, version and "async" attribute. They
 * then register a framework listener that copies the reply's id, payload and exception into that
 * same message before passing it to the caller's ReplyMessageListener.
 */
package com.huawei.openas.dsf;

import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.invoker.CommonInvokerImpl;
import com.huawei.csc.usf.framework.invoker.ServiceInvokeAttributes;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.context.MsgUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 公共调用类，包括同步服务、异步服务调用
 *     
 */
public class CommonInvoker
{
    /**
     * 提供方法，供调用方调用
     * @param service 服务id
     * @param operation 方法名
     * @param arguments 参数列表
     * @return 服务提供者返回的结果
     * @throws 服务调用中发生异常时抛
     */
    public static <T> T invokeMessage(String service, String operation, Object[] arguments)
        throws Exception
    {
        // A null group is passed down, so the call carries no service group.
        return invokeMessage(null, service, operation, arguments);
    }
    
    /**
     * 提供方法，供调用方调用【服务隔离】
     * @param group 服务组
     * @param service 服务id
     * @param operation 方法名
     * @param arguments 参数列表
     * @return 服务提供者返回的结果
     * @throws 服务调用中发生异常时抛
     */
    public static <T> T invokeMessage(String group, String service, String operation, Object[] arguments)
        throws Exception
    {
        // A timeout of 0 is passed through unchanged, and CommonInvokerImpl decides what zero
        // means for a synchronous call.
        return invokeMessage(group, service, operation, arguments, 0);
    }
    
    public static <T> T invokeMessage(String group, String service, String operation, String version, Object[] arguments)
            throws Exception
        {
            // Keeps the caller's version but passes timeout 0, as the overload without a version
            // does.
            return invokeMessage(group, service, operation, version, arguments, 0);
        }
    
    /**
     * 提供方法，供调用方调用【服务隔离】
     * @param group 服务组
     * @param service 服务id
     * @param operation 方法名
     * @param arguments 参数列表
     * @param timeout 超时时间
     * @return 服务提供者返回的结果
     * @throws 服务调用中发生异常时抛出
     */
    public static <T> T invokeMessage(String group, String service, String operation, Object[] arguments, int timeout)
        throws Exception
    {
        // A null version is passed to CommonInvokerImpl as is, unlike the asynchronous path, which
        // turns a null version into "" on the request message.
        return invokeMessage(group, service, operation, null, arguments, timeout);
    }
    
    public static <T> T invokeMessage(String group, String service, String operation, String version,
            Object[] arguments, int timeout) throws Exception
    {
        // StringUtils.isEmpty is true for null and for "", so both are rejected here before any
        // framework call; a blank string such as " " is not empty and is passed on.
        if(StringUtils.isEmpty(service)||StringUtils.isEmpty(operation))
        {
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, new IllegalArgumentException("The service and operation can not be empty."));
        }
        // CommonInvokerImpl takes version before operation, which is a different order from this
        // method's parameters.
        IMessage reply = CommonInvokerImpl.invokeMessage(group, service, version, operation, arguments, timeout, ServiceType.DSF);
        // This is an unchecked cast to the caller's T, so a payload of the wrong type only fails
        // with ClassCastException where the caller assigns the result.
        return (T)reply.getPayload();
    }
    
    /**
     * Group, version and timeout come inside attr, which is passed to CommonInvokerImpl whole
     * instead of being split into separate arguments.
     */
    public static <T> T invokeMessage(String service, String operation, Object[] arguments, ServiceInvokeAttributes attr)
            throws Exception
    {
        if(StringUtils.isEmpty(service)||StringUtils.isEmpty(operation))
        {
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, new IllegalArgumentException("The service and operation can not be empty."));
        }
        IMessage reply = CommonInvokerImpl.invokeMessage(service, operation, arguments, attr, ServiceType.DSF);
        return (T)reply.getPayload();
    }
    
    /**
     * 提供方法，供调用方调用【异步调用】
     * @param service 服务id 
     * @param operation 方法名
     * @param arguments 参数列表
     * @param replyListener 结果监听器
     * @throws 服务调用中发生异常时抛出 
     */
    public static void sendMessage(String service, String operation, Object[] arguments, ReplyMessageListener replyListener)
        throws Exception
    {
        // Group and version are both null here; the version becomes "" on the request message at
        // the final overload.
        sendMessage(null, service, operation, null, arguments, replyListener);
    }
    
    public static void sendMessage(String service, String operation, String version, Object[] arguments,
        ReplyMessageListener replyListener) throws Exception
    {
        sendMessage(null, service, operation, version, arguments, replyListener);
    }
    
    public static void sendMessage(String group, String service, String operation, String version,
        Object[] arguments, ReplyMessageListener replyListener) throws Exception
    {
        // Timeout 0L means the request message gets no locally configured timeout.
        sendMessage(group, service, operation, version, arguments, 0L, replyListener);
    }
    
    public static void sendMessage(String group, String service, String operation, String version,
        Object[] arguments, long timeout, ReplyMessageListener replyListener) throws Exception
    {
        if(StringUtils.isEmpty(service)||StringUtils.isEmpty(operation))
        {
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, new IllegalArgumentException("The service and operation can not be empty."));
        }
        // This message is never sent; it is the object the caller's listener receives, so it is
        // final to let the anonymous listener capture it.
        final Message reqMsg = MsgUtils.newReqMsg(group, service, operation, arguments);
        // Only a non-zero timeout marks the timeout as locally configured. For example, 3000 sets
        // the flag and stores 3000, while 0 leaves the service info's defaults untouched.
        if(0L != timeout)
        {
            reqMsg.getServiceInfo().setConfigLocalTimeout(true);
            reqMsg.getServiceInfo().setTimeout(timeout);
        }
        // The null-to-"" change only affects reqMsg; the raw version, possibly null, is what goes
        // to CommonInvokerImpl.
        if(null == version)
        {
            reqMsg.getServiceInfo().setVersion("");
        }
        else
        {
            reqMsg.getServiceInfo().setVersion(version);
        }
        // Marks the message the listener gets as coming from an asynchronous call.
        reqMsg.getServiceInfo().getAttributes().put("async", "true");
        CommonInvokerImpl.sendMessage(group, service, version, operation, arguments, 
                new com.huawei.csc.usf.framework.ReplyMessageListener()
        {
            
            @Override
            public void onReply(Context ctx, Object replyObject) throws Exception
            {
                // The framework hands the reply as an Object, and this code treats it as an
                // IMessage.
                IMessage replyMsg = (IMessage)replyObject;
                Throwable ex = ctx.getException();
                // On failure the reply payload is replaced by the exception, so the setResult call
                // below stores the Throwable as the result, and setThrowable stores it as well.
                if(ex != null)
                {
                    replyMsg.setPayload(ex);
                }
                // The framework's request id from the reply headers is turned into the string id
                // of the message the caller sees.
                reqMsg.setId(String.valueOf(replyMsg.getHeaders().getRequestId()));
                reqMsg.setResult(replyMsg.getPayload());
                reqMsg.setThrowable(ctx.getException());
                // With no caller listener, the reply is copied into reqMsg and then dropped.
                if(null != replyListener)
                {
                    replyListener.onReply(reqMsg);
                }
            }
        }, timeout, ServiceType.DSF);
    }
    
    public static void sendMessage(String service, String operation, Object[] arguments, 
            ReplyMessageListener replyListener, ServiceInvokeAttributes attr) throws Exception
    {
        if(StringUtils.isEmpty(service)||StringUtils.isEmpty(operation))
        {
            throw new DSFException(DSFExceptionCode.INVALID_ARGUMENT, new IllegalArgumentException("The service and operation can not be empty."));
        }
        // A null attr is replaced by a default ServiceInvokeAttributes, so the group, timeout and
        // version reads below cannot hit a null attr.
        if(null == attr)
        {
            attr = new ServiceInvokeAttributes();
        }
        String group = attr.getGroup();
        final Message reqMsg =  MsgUtils.newReqMsg(group, service, operation, arguments);
        // The same zero-means-unset timeout rule as the overload with separate arguments applies.
        long timeout = attr.getTimeout();
        if(0L != timeout)
        {
            reqMsg.getServiceInfo().setConfigLocalTimeout(true);
            reqMsg.getServiceInfo().setTimeout(timeout);
        }
        String version = attr.getVersion();
        if(null == version)
        {
            reqMsg.getServiceInfo().setVersion("");
        }
        else
        {
            reqMsg.getServiceInfo().setVersion(version);
        }
        reqMsg.getServiceInfo().getAttributes().put("async", "true");
        // Here the whole attr object goes to CommonInvokerImpl, not separate group, version and
        // timeout values.
        CommonInvokerImpl.sendMessage(service, operation, arguments, 
                new com.huawei.csc.usf.framework.ReplyMessageListener()
        {
            
            @Override
            public void onReply(Context ctx, Object replyObject) throws Exception
            {
                IMessage replyMsg = (IMessage)replyObject;
                Throwable ex = ctx.getException();
                if(ex != null)
                {
                    replyMsg.setPayload(ex);
                }
                reqMsg.setId(String.valueOf(replyMsg.getHeaders().getRequestId()));
                reqMsg.setResult(replyMsg.getPayload());
                reqMsg.setThrowable(ctx.getException());
                if(null != replyListener)
                {
                    replyListener.onReply(reqMsg);
                }
            }
        }, attr, ServiceType.DSF);
    }
}
