/*
 * Stand-in for the platform's call path: request and client context, candidates and routing,
 * in-interceptors, the call in-process or over the bus connector, resend, then fault and out
 * interceptors. The asynchronous forms run the same steps on a pool thread.
 */
package com.huawei.csc.usf.framework.invoker;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.ExceptionUtils;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.MessageHeaders;
import com.huawei.csc.usf.framework.MethodDefinition;
import com.huawei.csc.usf.framework.ReplyMessageListener;
import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.USFStartup;
import com.huawei.csc.usf.framework.cluster.AbstractResendHandler;
import com.huawei.csc.usf.framework.executor.ExecuteThreadPool;
import com.huawei.csc.usf.framework.message.MessageImpl;
import com.huawei.csc.usf.framework.sr.ServiceInstanceInner;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.ImplicitArgsType;
import com.huawei.csc.usf.framework.util.USFContext;
import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public final class CommonInvokerImpl
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(CommonInvokerImpl.class);

    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private CommonInvokerImpl()
    {
    }

    public static IMessage invokeMessage(String group, String service, String version, String operation,
        Object[] args, int timeout, ServiceType type) throws Exception
    {
        return result(call(request(group, service, version, operation, args, null, false, type), timeout, null, type));
    }

    public static IMessage invokeMessage(String service, String operation, Object[] args,
        ServiceInvokeAttributes attr, ServiceType type) throws Exception
    {
        ServiceInvokeAttributes attributes = attr == null ? new ServiceInvokeAttributes() : attr;
        return invokeMessage(attributes.getGroup(), service, attributes.getVersion(), operation, args,
            (int) attributes.getTimeout(), type);
    }

    /** a call of an importer's proxy, with the importer's definition */
    public static IMessage invokeMessage(ServiceDefinition definition, String operation, Object[] args,
        ServiceType type) throws Exception
    {
        MethodDefinition method = definition.getMethodDefinition(operation);
        long timeout = method != null && StringUtils.isNotBlank(method.getTimeout())
            ? Long.parseLong(method.getTimeout().trim()) : definition.getTimeout();
        return result(call(request(definition.getGroup(), definition.getServiceName(), definition.getVersion(),
            operation, args, definition, false, type), timeout, definition, type));
    }

    public static void sendMessage(String group, String service, String version, String operation, Object[] args,
        ReplyMessageListener listener, long timeout, ServiceType type) throws Exception
    {
        send(request(group, service, version, operation, args, null, true, type), listener, timeout, type);
    }

    public static void sendMessage(String service, String operation, Object[] args, ReplyMessageListener listener,
        ServiceInvokeAttributes attr, ServiceType type) throws Exception
    {
        ServiceInvokeAttributes attributes = attr == null ? new ServiceInvokeAttributes() : attr;
        sendMessage(attributes.getGroup(), service, attributes.getVersion(), operation, args, listener,
            attributes.getTimeout(), type);
    }

    private static IMessage result(Context ctx) throws Exception
    {
        if (ctx.getException() != null)
        {
            throw ctx.getException();
        }
        return ctx.getReplyMessage();
    }

    private static void send(final IMessage request, final ReplyMessageListener listener, final long timeout,
        final ServiceType type)
    {
        final Callable<Object> work = withCallerContext(() -> {
            Context ctx = call(request, timeout, null, type);
            if (listener != null)
            {
                listener.onReply(ctx, ctx.getReplyMessage());
            }
            return null;
        });
        execute(USFStartup.getServiceEngine().getExecutePoolManager().getSharedExecutor(null), () -> {
            try
            {
                work.call();
            }
            catch (Exception e)
            {
                LOGGER.error("reply listener failed", e);
            }
        });
    }

    /** the work, to run on another thread with this thread's implicit arguments */
    private static <T> Callable<T> withCallerContext(final Callable<T> work)
    {
        final Map<String, USFCtxObject> callerContext = new HashMap<String, USFCtxObject>(
            USFContext.getContext().getAttributes());
        return () -> {
            USFContext.getContext().getAttributes().putAll(callerContext);
            try
            {
                return work.call();
            }
            finally
            {
                USFContext.remove();
            }
        };
    }

    /** runs the task in the pool, or on this thread when the pool is full */
    private static void execute(ExecuteThreadPool pool, Runnable task)
    {
        try
        {
            pool.execute(task);
        }
        catch (RejectedExecutionException e)
        {
            task.run();
        }
    }

    private static IMessage request(String group, String service, String version, String operation, Object[] args,
        ServiceDefinition definition, boolean async, ServiceType type) throws Exception
    {
        ServiceEngine engine = USFStartup.getServiceEngine();
        if (StringUtils.isEmpty(service) || StringUtils.isEmpty(operation))
        {
            throw engine.getExceptionUtils(type).commoninvokeParameterNullErr(new Object[] {service, operation});
        }
        MessageImpl request = new MessageImpl();
        MessageHeaders headers = request.getHeaders();
        headers.setType("request");
        headers.setRequestId(REQUEST_IDS.incrementAndGet());
        headers.setGroup(StringUtils.isEmpty(group) ? "default" : group);
        headers.setServiceName(service);
        headers.setOperation(operation);
        headers.setVersion(version == null ? "" : version);
        headers.setPolicyProtocol(type.name().toLowerCase());
        headers.setSrcAddr(engine.getSystemConfig().getRPCAddress(type));
        for (Map.Entry<String, USFCtxObject> entry : USFContext.getContext().getAttributes().entrySet())
        {
            if (entry.getValue().getAttType() != ImplicitArgsType.LOCAL_MANUAL)
            {
                headers.getAttachment().put(entry.getKey(), entry.getValue());
            }
        }
        String serialization = definition == null ? null : definition.getSerialization();
        headers.setAttachValue("serialization",
            serialization != null && serialization.matches("-?\\d{1,3}") ? serialization : "0");
        if (async)
        {
            headers.setAttachValue("async", "true");
        }
        request.setPayload(args);
        return request;
    }

    private static Context call(IMessage request, long timeout, ServiceDefinition clientDefinition, ServiceType type)
    {
        ServiceEngine engine = USFStartup.getServiceEngine();
        MessageHeaders headers = request.getHeaders();
        String localAddress = engine.getSystemConfig().getRPCAddress(type);
        ServiceDefinition definition = clientDefinition != null ? clientDefinition
            : engine.getClientServiceDefinition().get(headers.getServiceName());
        Context ctx = new Context(type, false, request, ServiceEngine.replyTo(request, null),
            engine.getConnector(type));
        ExceptionUtils errors = engine.getExceptionUtils(type);
        try
        {
            List<ServiceInstanceInner> candidates = candidates(engine, ctx, definition, localAddress);
            // the request names the address it goes to before the in-interceptors see it
            headers.setDestAddr(candidates.isEmpty() ? null : candidates.get(0).getAddress());
            engine.runInInterceptors(ctx);
            if (candidates.isEmpty())
            {
                throw errors.routeFailedErr(new Object[] {headers.getServiceName()});
            }
            long wait = timeout > 0 ? timeout
                : definition != null && definition.getTimeout() > 0 ? definition.getTimeout()
                    : engine.getSystemConfig().getServiceTimeout();
            AbstractResendHandler resend = definition == null ? null
                : engine.getResendHandler(definition.getFailPolicy());
            int resendTimes = engine.getSystemConfig().getResendTimes();
            for (int attempt = 0;; attempt++)
            {
                String address = candidates.get(attempt % candidates.size()).getAddress();
                headers.setDestAddr(address);
                try
                {
                    if (address.equals(localAddress))
                    {
                        ctx.setLocal(true);
                        ctx.getReplyMessage().getHeaders().setSrcAddr(address);
                        ctx.getReplyMessage().setPayload(invokeLocal(engine, request, wait, type));
                    }
                    else
                    {
                        ctx.setLocal(false);
                        ctx.setReplyMessage(engine.getConnector(type).send(address, request, wait));
                        if (ctx.getReplyMessage().getPayload() instanceof Exception)
                        {
                            throw (Exception) ctx.getReplyMessage().getPayload();
                        }
                    }
                    break;
                }
                catch (Exception e)
                {
                    if (resend == null || attempt >= resendTimes || !resend.isResend(e, ctx))
                    {
                        throw e;
                    }
                    LOGGER.warn("call of " + headers.getServiceName() + " at " + address + " failed, sending again");
                }
            }
        }
        catch (Exception e)
        {
            ctx.setException(e);
        }
        engine.runOutInterceptors(ctx);
        return ctx;
    }

    /** the importer's service addresses, else this node when the service is published here; then the router */
    private static List<ServiceInstanceInner> candidates(ServiceEngine engine, Context ctx,
        ServiceDefinition definition, String localAddress)
    {
        MessageHeaders headers = ctx.getReceivedMessage().getHeaders();
        List<ServiceInstanceInner> candidates = new ArrayList<ServiceInstanceInner>();
        String addresses = definition == null ? null : definition.getServiceAddress();
        List<String> found = new ArrayList<String>();
        if (StringUtils.isNotBlank(addresses))
        {
            for (String address : addresses.split(","))
            {
                if (StringUtils.isNotBlank(address))
                {
                    found.add(address.trim());
                }
            }
        }
        else if (engine.getServerServiceDefinition().containsKey(headers.getServiceName()))
        {
            found.add(localAddress);
        }
        for (String address : found)
        {
            candidates.add(new ServiceInstanceInner(headers.getServiceName(), address, headers.getGroup(),
                headers.getVersion(), ctx.getServiceType()));
        }
        String routerId = definition == null ? null : definition.getRouterId();
        if (StringUtils.isNotBlank(routerId) && engine.getRoutingProcessor() != null)
        {
            engine.getRoutingProcessor().process(ContextRegistry.getContextHolder().getBean(routerId), ctx,
                candidates);
        }
        return candidates;
    }

    /** runs the published method in the service's pool, with the caller's implicit arguments */
    private static Object invokeLocal(final ServiceEngine engine, final IMessage request, long wait,
        final ServiceType type) throws Exception
    {
        final MessageHeaders headers = request.getHeaders();
        FutureTask<Object> task = new FutureTask<Object>(withCallerContext(() -> engine.invokeServer(type,
            headers.getServiceName(), headers.getOperation(), (Object[]) request.getPayload())));
        execute(engine.getExecutePoolManager().getExecutor(headers.getServiceName()), task);
        try
        {
            return task.get(wait, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e)
        {
            task.cancel(true);
            throw engine.getExceptionUtils(type).timeOutErr(new Object[] {headers.getServiceName(), wait});
        }
        catch (ExecutionException e)
        {
            throw (Exception) e.getCause();
        }
    }
}
