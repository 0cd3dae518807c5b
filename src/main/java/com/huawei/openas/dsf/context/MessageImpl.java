/*
 * Mutable Message implementation, as built by MsgUtils. A new instance is a REQUEST with empty
 * parameter arrays, zero times, a zero send count and an empty attachment map. The parameter type
 * and value arrays are cloned on every set and get, so callers cannot change which elements the
 * stored arrays hold. ServiceInfo, the result and the attachment map are kept by reference.
 */
package com.huawei.openas.dsf.context;

import com.huawei.openas.dsf.commons.DSFCtxObject;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class MessageImpl implements Message {

	private String msgId;
	private long startTime;
	private long endTime;
	private MessageType msgType = MessageType.REQUEST;
	private String serviceName;
	private String operationName;
	private Class<?>[] parameterTypes = ArrayUtils.EMPTY_CLASS_ARRAY;
	/**
	 * Starts as an empty array, and setParameters replaces it with a copy of the caller's array.
	 */
	private Object[] parameters = ArrayUtils.EMPTY_CLASS_ARRAY;

	private ServiceInfo serviceInfo;

	private Object result;
	private Throwable cause;
	
	private int timesBeenSent = 0;
	
	/**
	 * Keyed by attachment name. getAttachValue and setAttachValue read and write it, and
	 * setAttachment replaces it outright.
	 */
	private Map<String, DSFCtxObject> attachment = new HashMap<String, DSFCtxObject>();
	 
	
	
    /**
     * Returns the entry's toString, or an empty string when the key is blank (null, empty or
     * whitespace only), absent, or mapped to null.
     */
    public String getAttachValue(String key) {
        if (StringUtils.isBlank(key)) {
            return "";
        }
        if (!attachment.containsKey(key)) {
            return "";
        }
        return attachment.get(key) == null ? "" : attachment.get(key).toString();
    }

 
    public void setAttachValue(String key, String value) {
        // A blank key or a null value is ignored and leaves any existing entry untouched, but an
        // empty string value is still stored.
        if (StringUtils.isBlank(key) || null == value) {
            return;
        }
        DSFCtxObject ctxObject = new DSFCtxObject(value);
        ctxObject.setValue(value);
        attachment.put(key, ctxObject);
    }
	
	
	@Override
	public String getId() {
		return msgId;
	}

	@Override
	public void setId(String id) {
		this.msgId = id;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public MessageType getMsgType() {
		return msgType;
	}

	@Override
	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getOperationName() {
		return operationName;
	}

	@Override
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	@Override
	public Class<?>[] getParameterTypes() {
		// Returns a copy, or null if null was set.
		return parameterTypes == null ? null : parameterTypes.clone();
	}

	@Override
	public void setParameterTypes(Class<?>[] parameterTypes) {
		// A null argument stores null in place of the empty default, and the getter then returns
		// null.
		this.parameterTypes = parameterTypes == null ? null : parameterTypes.clone();
	}

	@Override
	public Object[] getParameters() {
		return parameters == null ? null : parameters.clone();
	}

	@Override
	public void setParameters(Object[] parameters) {
		this.parameters = parameters == null ? null : parameters.clone();
	}

	@Override
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	@Override
	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void setResult(Object result) {
		// A Throwable given as the result is dropped and null is stored. Failures are recorded
		// separately through setThrowable.
		if (result instanceof Throwable) {
			this.result = null;
		} else {
			this.result = result;
		}
	}

	@Override
	public void setThrowable(Throwable e) {
		this.cause = e;

	}

	@Override
	public Throwable getThrowable() {
		return cause;
	}

	@Override
	public String toString() {
		// Leaves out parameters, result and attachment. Parameter types are printed through
		// Arrays.toString.
		return "MessageImpl [msgId=" + msgId + ", startTime=" + startTime + ", endTime=" + endTime + ", msgType="
				+ msgType + ", serviceName=" + serviceName + ", operationName=" + operationName + ", parameterTypes="
				+ Arrays.toString(parameterTypes) + ", serviceInfo=" + serviceInfo + ", cause=" + cause + "]";
	}

	public int getTimesBeenSent() {
		return timesBeenSent;
	}

	public void setTimesBeenSent(int timesBeenSent) {
		this.timesBeenSent = timesBeenSent;
	}

	public void sendTimeIncrement() {
		this.timesBeenSent ++;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public Map<String, DSFCtxObject> getAttachment() {
		// Returns the live map, so changes the caller makes show up in getAttachValue.
		return attachment;
	}


	public void setAttachment(Map<String, DSFCtxObject> attachment) {
		// Must not be null, because getAttachValue and setAttachValue dereference the map for any
		// non-blank key.
		this.attachment = attachment;
	}

}
