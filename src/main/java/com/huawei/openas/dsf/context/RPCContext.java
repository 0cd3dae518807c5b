/*
 * Holds per-call state shared by client and server handling: the request message, the response
 * message, string attributes, the client-side and server-side trace link messages, and a
 * ServiceInfo used for tracing. Each field is a plain get/set pair that stores and returns
 * references as given. Nothing here fills the fields, so callers set the messages and trace links
 * they need before other code reads them.
 */
package com.huawei.openas.dsf.context;

import com.huawei.csc.kernel.api.trace.ITraceLinkMessage;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * @描述 此类为server与client端公共请求信息,继承者可复写以自定义接口内信息 
 */
public class RPCContext {
	
	/**
	 * Created empty with initial capacity zero, and setAttributes replaces the map itself.
	 */
	private Map<String,String> attributes = new HashMap<>(0);
	// 客户端的trace跟踪消息
	private ITraceLinkMessage clientLinkMessage = null;
	// 服务端的trace跟踪消息
	private ITraceLinkMessage servertLinkMessage = null;
	/**
	 * Starts as a new ServiceInfo rather than null, so getTraceServiceInfo returns an object until
	 * it is set otherwise.
	 */
	private ServiceInfo traceServiceInfo = new ServiceInfo();
	/* 请求消息 */
	private Message msg;
	/* 响应消息 */
	private transient Message rspMsg;

	public ServiceInfo getTraceServiceInfo() {
		return traceServiceInfo;
	}

	public void setTraceServiceInfo(ServiceInfo traceServiceInfo) {
		this.traceServiceInfo = traceServiceInfo;
	}

	public Map<String,String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String,String> attributes) {
		this.attributes = attributes;
	}


	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	public Message getRspMsg() {
		return rspMsg;
	}

	public void setRspMsg(Message rspMsg) {
		this.rspMsg = rspMsg;
	}

	@Override
	public String toString() {
		// Reflection lists only the non-transient fields, so rspMsg is left out. The request
		// message, attributes, both trace link messages and the trace ServiceInfo do appear.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public ITraceLinkMessage getClientLinkMessage() {
		return clientLinkMessage;
	}

	public void setClientLinkMessage(ITraceLinkMessage clientLinkMessage) {
		this.clientLinkMessage = clientLinkMessage;
	}

	public ITraceLinkMessage getServertLinkMessage() {
		return servertLinkMessage;
	}

	public void setServertLinkMessage(ITraceLinkMessage servertLinkMessage) {
		this.servertLinkMessage = servertLinkMessage;
	}
	
}
