/*
 * Stand-in for the platform's message headers. Header values (setAttachValue) and implicit
 * arguments share the attachment map; header values carry no ImplicitArgsType.
 */
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.util.HashMap;
import java.util.Map;

public class MessageHeaders
{
    private long requestId;

    private String type;

    private String group;

    private String serviceName;

    private String operation;

    private String version;

    private String policyProtocol;

    private String srcAddr;

    private String destAddr;

    private Map<String, USFCtxObject> attachment = new HashMap<String, USFCtxObject>();

    public long getRequestId()
    {
        return requestId;
    }

    public void setRequestId(long requestId)
    {
        this.requestId = requestId;
    }

    public boolean isType(String messageType)
    {
        return messageType.equals(type);
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAttachValue(String key)
    {
        USFCtxObject value = attachment.get(key);
        return value == null || value.getValue() == null ? "" : value.getValue().toString();
    }

    public void setAttachValue(String key, String value)
    {
        attachment.put(key, new USFCtxObject<String>(value));
    }

    public Map<String, USFCtxObject> getAttachment()
    {
        return attachment;
    }

    public void setAttachment(Map<String, USFCtxObject> attachment)
    {
        this.attachment = attachment;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getPolicyProtocol()
    {
        return policyProtocol;
    }

    public void setPolicyProtocol(String policyProtocol)
    {
        this.policyProtocol = policyProtocol;
    }

    public String getSrcAddr()
    {
        return srcAddr;
    }

    public void setSrcAddr(String srcAddr)
    {
        this.srcAddr = srcAddr;
    }

    public String getDestAddr()
    {
        return destAddr;
    }

    public void setDestAddr(String destAddr)
    {
        this.destAddr = destAddr;
    }
}
