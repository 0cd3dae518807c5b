/*
 * Declares the accessors of one RPC message, either a request or a reply. It covers identity,
 * start and end time, message type, and the target service and operation with their parameter
 * types and values. It also covers the ServiceInfo routing data, the outcome as a result or a
 * throwable, a send counter and string-keyed attachments.
 */
package com.huawei.openas.dsf.context;

import com.huawei.openas.dsf.commons.DSFCtxObject;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.Map;

public interface Message {

	public String getId();

	public void setId(String id);

	public long getStartTime();

	public void setStartTime(long startTime);

	public MessageType getMsgType();

	public void setMsgType(MessageType msgType);

	public String getServiceName();

	public void setServiceName(String serviceName);

	public String getOperationName();

	public void setOperationName(String operationName);

	public Class<?>[] getParameterTypes();

	public void setParameterTypes(Class<?>[] parameterTypes);

	public Object[] getParameters();

	public void setParameters(Object[] parameters);

	public ServiceInfo getServiceInfo();

	public void setServiceInfo(ServiceInfo serviceInfo);

	public Object getResult();

	public void setResult(Object result);

	public void setThrowable(Throwable e);

	public Throwable getThrowable();
	
	public int getTimesBeenSent();
	
	public void setTimesBeenSent(int timesBeenSent);
	
	/**
	 * Raises the count returned by getTimesBeenSent by one.
	 */
	public void sendTimeIncrement();
	
	public long getEndTime();
	
	public void setEndTime(long endTime);
	
	public Map<String, DSFCtxObject> getAttachment();

	public void setAttachment(Map<String, DSFCtxObject> attachment);

	/**
	 * Gives a string view of one attachment entry, while getAttachment exposes the whole map of
	 * DSFCtxObject values.
	 */
	public String getAttachValue(String key);

	public void setAttachValue(String key, String value);
}
