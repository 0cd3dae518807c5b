/*
 * Stand-in for the platform's engine: the node's settings and definitions, the parts it takes from
 * the container at start, the interceptor chains, and the serving side of a call.
 */
package com.huawei.csc.usf.framework;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.container.api.IContextHolder;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.bus.BusConnector;
import com.huawei.csc.usf.framework.bus.MessageObjectCoder;
import com.huawei.csc.usf.framework.cluster.AbstractResendHandler;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.config.SystemConfig;
import com.huawei.csc.usf.framework.executor.ExecutePoolManager;
import com.huawei.csc.usf.framework.interceptor.FaultInterceptor;
import com.huawei.csc.usf.framework.interceptor.InInterceptor;
import com.huawei.csc.usf.framework.interceptor.Interceptor;
import com.huawei.csc.usf.framework.interceptor.OutInterceptor;
import com.huawei.csc.usf.framework.message.MessageImpl;
import com.huawei.csc.usf.framework.pojo.PojoClientInner;
import com.huawei.csc.usf.framework.pojo.PojoConnector;
import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.pojo.PojoServiceRegistry;
import com.huawei.csc.usf.framework.routing.RoutingProcessor;
import com.huawei.csc.usf.framework.service.ServiceRegistrySupport;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.USFContext;
import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class ServiceEngine
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ServiceEngine.class);

    private final SystemConfig systemConfig;

    private final Object serviceLocker = new Object();

    private final Map<String, ServiceDefinition> serverServiceDefinition = new ConcurrentHashMap<String, ServiceDefinition>();

    private final Map<String, AtomicInteger> runningCalls = new ConcurrentHashMap<String, AtomicInteger>();

    /** by service, and by service#method: the second counted and its calls */
    private final Map<String, long[]> tpsWindows = new ConcurrentHashMap<String, long[]>();

    private final ExecutePoolManager executePoolManager;

    private final Map<ServiceType, BusConnector> connectors = new HashMap<ServiceType, BusConnector>();

    private final Map<ServiceType, ExceptionUtils> exceptionUtils = new HashMap<ServiceType, ExceptionUtils>();

    private final List<InInterceptor> inInterceptors = new ArrayList<InInterceptor>();

    private final List<OutInterceptor> outInterceptors = new ArrayList<OutInterceptor>();

    /** a failed call's chain: the fault interceptors, then the out-interceptors not among them */
    private final List<Interceptor> failedCallInterceptors = new ArrayList<Interceptor>();

    private Map<String, AbstractResendHandler> resendHandlers = new HashMap<String, AbstractResendHandler>();

    private RoutingProcessor routingProcessor;

    private MessageObjectCoder moCoder;

    public ServiceEngine()
    {
        this(new DefaultSystemConfig());
    }

    public ServiceEngine(SystemConfig systemConfig)
    {
        this.systemConfig = systemConfig;
        this.executePoolManager = new ExecutePoolManager(this);
    }

    /** takes the engine's parts from the started container */
    public void start()
    {
        IContextHolder holder = ContextRegistry.getContextHolder();
        for (BusConnector connector : holder.getBeansOfType(BusConnector.class).values())
        {
            connectors.put(connector.getServiceType(), connector);
        }
        for (ExceptionUtils utils : holder.getBeansOfType(ExceptionUtils.class).values())
        {
            exceptionUtils.put(utils.getServiceType(), utils);
        }
        for (RoutingProcessor processor : holder.getBeansOfType(RoutingProcessor.class).values())
        {
            routingProcessor = processor;
        }
        inInterceptors.addAll(holder.getBeansOfType(InInterceptor.class).values());
        inInterceptors.sort(Comparator.comparingInt(InInterceptor::getInWeight));
        outInterceptors.addAll(holder.getBeansOfType(OutInterceptor.class).values());
        outInterceptors.sort(Comparator.comparingInt(OutInterceptor::getOutWeight));
        List<FaultInterceptor> faultInterceptors = new ArrayList<FaultInterceptor>(
            holder.getBeansOfType(FaultInterceptor.class).values());
        faultInterceptors.sort(Comparator.comparingInt(FaultInterceptor::getFaultWeight));
        failedCallInterceptors.addAll(faultInterceptors);
        for (OutInterceptor interceptor : outInterceptors)
        {
            if (!failedCallInterceptors.contains(interceptor))
            {
                failedCallInterceptors.add(interceptor);
            }
        }
        resendHandlers = holder.getBeansOfType(AbstractResendHandler.class);
        PojoConnector pojoConnector = (PojoConnector) holder.getBean("usfPojoConnector");
        if (pojoConnector.getClientMapper() == null)
        {
            pojoConnector.setClientMapper(holder.getBeansOfType(PojoClientInner.class));
        }
    }

    public void destroy()
    {
        for (BusConnector connector : connectors.values())
        {
            connector.destroy();
        }
        executePoolManager.shutdown();
    }

    public SystemConfig getSystemConfig()
    {
        return systemConfig;
    }

    public MessageObjectCoder getMoCoder()
    {
        if (moCoder == null)
        {
            for (MessageObjectCoder coder : ContextRegistry.getContextHolder()
                .getBeansOfType(MessageObjectCoder.class).values())
            {
                moCoder = coder;
            }
        }
        return moCoder;
    }

    public void setMoCoder(MessageObjectCoder moCoder)
    {
        this.moCoder = moCoder;
    }

    public Object getServiceLocker()
    {
        return serviceLocker;
    }

    public ExecutePoolManager getExecutePoolManager()
    {
        return executePoolManager;
    }

    public Map<String, ServiceDefinition> getServerServiceDefinition()
    {
        return serverServiceDefinition;
    }

    /** the importers' definitions by service name, read from the usfPojoConnector mapping */
    public Map<String, ServiceDefinition> getClientServiceDefinition()
    {
        Map<String, ServiceDefinition> definitions = new HashMap<String, ServiceDefinition>();
        Map<String, PojoClientInner> clients = ((PojoConnector) ContextRegistry.getContextHolder()
            .getBean("usfPojoConnector")).getClientMapper();
        if (clients != null)
        {
            for (PojoClientInner client : clients.values())
            {
                definitions.put(client.getServiceDefinition().getServiceName(), client.getServiceDefinition());
            }
        }
        return definitions;
    }

    public BusConnector getConnector(ServiceType type)
    {
        return connectors.get(type);
    }

    public ExceptionUtils getExceptionUtils(ServiceType type)
    {
        return exceptionUtils.get(type);
    }

    public RoutingProcessor getRoutingProcessor()
    {
        return routingProcessor;
    }

    public AbstractResendHandler getResendHandler(String failPolicy)
    {
        return StringUtils.isBlank(failPolicy) ? null : resendHandlers.get(failPolicy);
    }

    /** in-interceptors, lowest weight first; a failure fails the call */
    public void runInInterceptors(Context ctx) throws Exception
    {
        for (Interceptor interceptor : inInterceptors)
        {
            interceptor.invoke(ctx);
        }
    }

    /** the out-interceptors, or a failed call's chain; a failing interceptor is logged and passed over */
    public void runOutInterceptors(Context ctx)
    {
        for (Interceptor interceptor : ctx.getException() != null ? failedCallInterceptors : outInterceptors)
        {
            try
            {
                interceptor.invoke(ctx);
            }
            catch (Exception e)
            {
                LOGGER.warn("interceptor " + interceptor.getName() + " failed", e);
            }
        }
    }

    /**
     * Invokes a method of an object published here. A service (or method) definition with
     * executes above 0 takes at most that many calls at once, and one with a threshold above 0 at
     * most that many calls a second; the limits are read at each call.
     */
    public Object invokeServer(ServiceType type, String service, String operation, Object[] args)
        throws Exception
    {
        ExceptionUtils errors = getExceptionUtils(type);
        PojoServiceRegistry registry = ServiceRegistrySupport.getInstance().getSerivceRegistry(type);
        PojoServerInner server = registry == null ? null : registry.getServer(service);
        if (server == null)
        {
            throw errors.routeFailedErr(new Object[] {service});
        }
        Method method = server.getMethod(operation);
        if (method == null)
        {
            throw errors.pojoOperationNotFound(new Object[] {service, operation});
        }
        ServiceDefinition definition = server.getServiceDefinition();
        MethodDefinition methodDefinition = definition.getMethodDefinition(operation);
        int methodLimit = methodDefinition == null ? 0 : limit(methodDefinition.getExecutes());
        countTps(errors, service, service, operation, limit(definition.getThreshold()));
        countTps(errors, service + "#" + operation, service, operation,
            methodDefinition == null ? 0 : limit(methodDefinition.getThreshold()));
        AtomicInteger serviceCalls = enter(errors, service, service, operation, definition.getExecutes());
        try
        {
            AtomicInteger methodCalls = enter(errors, service + "#" + operation, service, operation, methodLimit);
            try
            {
                return method.invoke(server.getRef(), args);
            }
            catch (IllegalArgumentException e)
            {
                throw errors.invalidArgument(e);
            }
            catch (InvocationTargetException e)
            {
                if (e.getCause() instanceof Exception)
                {
                    throw (Exception) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            }
            finally
            {
                methodCalls.decrementAndGet();
            }
        }
        finally
        {
            serviceCalls.decrementAndGet();
        }
    }

    private AtomicInteger enter(ExceptionUtils errors, String key, String service, String operation, int limit)
        throws Exception
    {
        AtomicInteger calls = runningCalls.computeIfAbsent(key, k -> new AtomicInteger());
        int now = calls.incrementAndGet();
        if (limit > 0 && now > limit)
        {
            calls.decrementAndGet();
            throw errors.accessOverConcurrentflow(service, operation, limit, now - 1);
        }
        return calls;
    }

    /** a limit as a definition holds it: blank is 0 */
    private static int limit(String value)
    {
        return StringUtils.isBlank(value) ? 0 : Integer.parseInt(value.trim());
    }

    /** counts a call in the current second; beyond a limit above 0 the call is refused */
    private void countTps(ExceptionUtils errors, String key, String service, String operation, int limit)
        throws Exception
    {
        if (limit <= 0)
        {
            return;
        }
        long second = System.currentTimeMillis() / 1000;
        long[] window = tpsWindows.computeIfAbsent(key, k -> new long[2]);
        synchronized (window)
        {
            if (window[0] != second)
            {
                window[0] = second;
                window[1] = 0;
            }
            if (window[1] >= limit)
            {
                throw errors.accessOverTpsflow(service, operation, limit, (int) window[1]);
            }
            window[1]++;
        }
    }

    /** serves a request received from another node: the call runs in a server context */
    public IMessage serve(IMessage request, Connector connector)
    {
        ServiceType type = connector.getServiceType();
        IMessage reply = replyTo(request, systemConfig.getRPCAddress(type));
        Context ctx = new Context(type, true, request, reply, connector);
        for (Map.Entry<String, USFCtxObject> entry : request.getHeaders().getAttachment().entrySet())
        {
            if (entry.getValue().getAttType() != null)
            {
                USFContext.getContext().getAttributes().put(entry.getKey(), entry.getValue());
            }
        }
        try
        {
            runInInterceptors(ctx);
            MessageHeaders headers = request.getHeaders();
            reply.setPayload(invokeServer(type, headers.getServiceName(), headers.getOperation(),
                (Object[]) request.getPayload()));
        }
        catch (Exception e)
        {
            ctx.setException(e);
            reply.setPayload(e);
        }
        finally
        {
            runOutInterceptors(ctx);
            USFContext.remove();
        }
        return reply;
    }

    /** a reply to the request, sent from the given address */
    public static IMessage replyTo(IMessage request, String srcAddr)
    {
        MessageHeaders req = request.getHeaders();
        MessageImpl reply = new MessageImpl();
        MessageHeaders headers = reply.getHeaders();
        headers.setType("reply");
        headers.setRequestId(req.getRequestId());
        headers.setGroup(req.getGroup());
        headers.setServiceName(req.getServiceName());
        headers.setOperation(req.getOperation());
        headers.setVersion(req.getVersion());
        headers.setPolicyProtocol(req.getPolicyProtocol());
        headers.setSrcAddr(srcAddr);
        headers.setDestAddr(req.getSrcAddr());
        headers.setAttachValue("serialization", req.getAttachValue("serialization"));
        return reply;
    }
}
