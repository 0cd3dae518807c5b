/* Stand-in for the platform's context of one call, on the client or the server side. */
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.sr.ServiceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Context
{
    private final Map<String, Object> attachments = new ConcurrentHashMap<String, Object>();

    private final ServiceType serviceType;

    private final boolean server;

    private final IMessage receivedMessage;

    private IMessage replyMessage;

    private final Connector srcConnector;

    private boolean local;

    private Exception exception;

    public Context(ServiceType serviceType, boolean server, IMessage receivedMessage, IMessage replyMessage,
        Connector srcConnector)
    {
        this.serviceType = serviceType;
        this.server = server;
        this.receivedMessage = receivedMessage;
        this.replyMessage = replyMessage;
        this.srcConnector = srcConnector;
    }

    public ServiceType getServiceType()
    {
        return serviceType;
    }

    public boolean isServer()
    {
        return server;
    }

    public boolean isLocal()
    {
        return local;
    }

    public void setLocal(boolean local)
    {
        this.local = local;
    }

    public Exception getException()
    {
        return exception;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    public IMessage getReceivedMessage()
    {
        return receivedMessage;
    }

    public IMessage getReplyMessage()
    {
        return replyMessage;
    }

    public void setReplyMessage(IMessage replyMessage)
    {
        this.replyMessage = replyMessage;
    }

    public void addAttachment(String key, Object value)
    {
        if (value != null)
        {
            attachments.put(key, value);
        }
    }

    public Object getAttachment(String key)
    {
        return attachments.get(key);
    }

    public Connector getSrcConnector()
    {
        return srcConnector;
    }
}
