/*
 * Narrows a list of USF service instances in place using a DSF ServiceRouter. Live instances are
 * converted to ServiceInfo records, and the received message is converted to a DSF Message that
 * carries the target service name. ServiceAddresses.findNextAddress then picks the routed subset.
 * Routed entries are matched back to the original instances by address, and the caller's list is
 * refilled with those matches. A null routing result empties the list.
 */
package com.huawei.csc.usf.adapter.dsf.routing;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Connector;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.routing.RoutingProcessor;
import com.huawei.csc.usf.framework.sr.ServiceInstanceInner;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.context.MessageImpl;
import com.huawei.openas.dsf.route.ServiceAddresses;
import com.huawei.openas.dsf.route.ServiceRouter;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class DSFRoutingProcessor implements RoutingProcessor
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(DSFRoutingProcessor.class);

    public void process(Object router, Context context, List<ServiceInstanceInner> instances)
    {
        // A router of any other type falls through, and the instance list is left unchanged.
        if (router instanceof ServiceRouter)
        {
            ServiceRouter serviceRouter = (ServiceRouter) router;
            Connector srcConnector = context.getSrcConnector();
            ServiceEngine serviceEngine = srcConnector.getServiceEngine();
            // The local DSF RPC address lets usfInstace2DsfInfo mark instances in the same process
            // with the injvm protocol.
            String listenAddress = serviceEngine.getSystemConfig().getRPCAddress(ServiceType.DSF);
            IMessage receivedMessage = context.getReceivedMessage();
            List<ServiceInfo> serviceInfos = usfInstace2DsfInfo(instances, listenAddress);
            List<ServiceInstanceInner> findServicesInstances = new ArrayList<ServiceInstanceInner>();
            ServiceAddresses allServices = new ServiceAddresses(serviceInfos);
            List<ServiceInfo> findServices = allServices.findNextAddress(usfMsg2DsfMsg(receivedMessage,
                serviceInfos), serviceRouter);
            // A null result means nothing was routable, so the caller gets an empty list rather
            // than the unfiltered one.
            if (null == findServices)
            {
                instances.clear();
                return;
            }
            // The outer loop follows the router's result order, and the break takes only the first
            // instance with a matching address. For example, routed [B, A] over instances [A, B]
            // yields [B, A].
            for (ServiceInfo info : findServices)
            {
                for (ServiceInstanceInner serviceInstanceInner : instances)
                {
                    if (info.getAddress().equals(serviceInstanceInner.getAddress()))
                    {
                        findServicesInstances.add(serviceInstanceInner);
                        break;
                    }
                }
            }
            // Matches are collected in a separate list first because the loop above still reads
            // instances. The original list is then refilled in place, so the caller's reference
            // sees the routed set.
            instances.clear();
            for (ServiceInstanceInner serviceInstanceInner : findServicesInstances)
            {
                instances.add(serviceInstanceInner);
            }
        }
    }

    /**
     * convert the USF instances to dsf service instances
     * @param instances
     * -USF service instances
     * @param listenAddress
     * -local DSF address, whose instances get the injvm protocol
     * @return
     * -all dsf service instances
     */
    private List<ServiceInfo> usfInstace2DsfInfo(List<ServiceInstanceInner> instances, String listenAddress)
    {
        // Null or empty input is logged and produces an empty list, which is then passed to
        // ServiceAddresses.
        List<ServiceInfo> allServiceInfos = new ArrayList<ServiceInfo>();
        if (instances == null || instances.isEmpty())
        {
            DEBUGGER.error("can not find any service instance");
            return allServiceInfos;
        }
        for (ServiceInstanceInner element : instances)
        {
            // Instances that are not alive are dropped here, so they can never be routed to or
            // matched back.
            if (element.isAlive())
            {
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.setServiceName(element.getInstanceName());
                serviceInfo.setAddress(element.getAddress());
                serviceInfo.setGroup(element.getGroup());
                serviceInfo.setVersion(element.getVersion());
                serviceInfo.setAttribute("service_type", element.getServiceType());
                // An instance whose address equals the local listen address gets injvm; any other
                // address gets dsf.
                String protocol = (listenAddress.equals(serviceInfo.getAddress())) ? "injvm" : "dsf";
                serviceInfo.setProtocol(protocol);
                allServiceInfos.add(serviceInfo);
            }
        }
        return allServiceInfos;
    }

    /**
     * convert the USF message to DSF message
     * @param msg
     * -message of usf, with the target service name.
     * @param serviceInfos
     * @return
     * DSF's message
     */
    private Message usfMsg2DsfMsg(IMessage msg, List<ServiceInfo> serviceInfos)
    {
        // The first ServiceInfo whose service name equals the message header's name is attached.
        // If none matches, the Message carries only the service name.
        Message newMsg = new MessageImpl();
        newMsg.setServiceName(msg.getHeaders().getServiceName());
        for (ServiceInfo serviceInfo : serviceInfos)
        {
            if (serviceInfo.getServiceName().equals(msg.getHeaders().getServiceName()))
            {
                newMsg.setServiceInfo(serviceInfo);
                break;
            }
        }
        return newMsg;
    }
}
