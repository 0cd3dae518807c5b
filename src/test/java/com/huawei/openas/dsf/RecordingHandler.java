/*
 * Records, in one shared static list, every channel event that a named handler bean sees. Each
 * entry holds the bean name, the event and, when the context carries a message with service info,
 * the service, operation, group, protocol and address. Tests clear EVENTS, make calls, then use
 * assertOnce to check that each of two named handlers saw an event exactly once. On the sending
 * paths it also writes retCode values derived from the operation name, which RemoteCallTest reads
 * back from reply headers.
 */
package com.huawei.openas.dsf;

import com.huawei.openas.dsf.channel.HandlerContext;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;

import org.springframework.beans.factory.BeanNameAware;

/**
 * A handler bean that records its events as "bean:event:service:operation:group:protocol:address", sets
 * retCode on the response it sends and on the trace service info of the request it sends.
 */
public class RecordingHandler extends SimpleHandler implements BeanNameAware {

    /**
     * Shared by every handler instance and thread, so each read and write locks the list itself.
     */
    public static final List<String> EVENTS = new ArrayList<String>();

    /** each handler got the event of the call once */
    static void assertOnce(List<String> events, String event, String call) {
        synchronized (events) {
            // Only these two bean names are checked; a handler registered under another name is
            // ignored here.
            for (String handler : new String[] {"intercepter-handler", "partner-statistic-handler"}) {
                String expected = handler + ":" + event + call;
                Assert.assertEquals(expected + " in " + events, 1, Collections.frequency(events, expected));
            }
        }
    }

    private String name;

    @Override
    public void setBeanName(String beanName) {
        this.name = beanName;
    }

    private void record(String event, RPCContext rpcCtx) {
        // Without a context or message the call part is left empty. onChannelActive and
        // onExceptionCaught always pass null, so their entries end at the event name.
        ServiceInfo info = rpcCtx == null || rpcCtx.getMsg() == null ? null : rpcCtx.getMsg().getServiceInfo();
        String call = info == null ? "" : ":" + info.getServiceName() + ":" + rpcCtx.getMsg().getOperationName()
            + ":" + info.getGroup() + ":" + info.getProtocol() + ":" + info.getAddress();
        synchronized (EVENTS) {
            EVENTS.add(name + ":" + event + call);
        }
    }

    @Override
    public void onChannelActive(HandlerContext handlerCtx) {
        record("onChannelActive", null);
    }

    @Override
    public void onSendRequest(HandlerContext handlerCtx, RPCContext rpcCtx) {
        record("onSendRequest", rpcCtx);
        // The trace service info gets retCode as "trace-" plus the operation, for example
        // "trace-add".
        rpcCtx.getTraceServiceInfo().setAttribute("retCode", "trace-" + rpcCtx.getMsg().getOperationName());
    }

    @Override
    public void onReceiveRequest(HandlerContext handlerCtx, RPCContext rpcCtx) {
        record("onReceiveRequest", rpcCtx);
    }

    @Override
    public void onSendResponse(HandlerContext handlerCtx, RPCContext rpcCtx) {
        record("onSendResponse", rpcCtx);
        // The response attachment becomes "rc-" plus the operation, for example "rc-add", which
        // RemoteCallTest expects in the reply headers.
        rpcCtx.getRspMsg().setAttachValue("retCode", "rc-" + rpcCtx.getMsg().getOperationName());
    }

    @Override
    public void onReceiveResponse(HandlerContext handlerCtx, RPCContext rpcCtx) {
        record("onReceiveResponse", rpcCtx);
    }

    @Override
    public void onExceptionCaught(HandlerContext handlerCtx, RPCContext rpcCtx, Throwable cause) {
        // The cause is cast to DSFException and its code is appended to the event name, for
        // example "onExceptionCaught:405188407".
        record("onExceptionCaught:" + ((com.huawei.openas.dsf.context.DSFException) cause).getExceptionCode(), null);
    }
}
