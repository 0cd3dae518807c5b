/*
 * Keeps handler attributes in a per-instance map and otherwise answers the HandlerContext contract
 * with fixed values: the fire methods and the name, pipeline, channel and handler getters return
 * null, and the flag queries return false. setAttribute, gerAttribute and removeAttribute all work
 * on the same map. setAttributes can swap that map for one the caller supplies.
 */
package com.huawei.openas.dsf.context;

import com.huawei.openas.dsf.channel.DSFChannel;
import com.huawei.openas.dsf.channel.DSFPipeline;
import com.huawei.openas.dsf.channel.Handler;
import com.huawei.openas.dsf.channel.HandlerContext;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 HandlerContext的适配实现，仅保存属性，其余方法为空实现
 */
public class AdapaterDSFHandlerContext implements HandlerContext {
	
	/**
	 * Starts empty. It is the only state the attribute methods share.
	 */
	private Map<String,Object> attributes = new HashMap<>();

	@Override
	public Object gerAttribute(String key) {
		// A missing key and a key mapped to null both give null.
		if(attributes.containsKey(key)){
			return attributes.get(key);
		}
		return null;
	}

	@Override
	public boolean hasAttribute() {
		return false;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public DSFPipeline getPipeline() {
		return null;
	}

	@Override
	public DSFChannel getChannel() {
		return null;
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public boolean isRemoved() {
		return false;
	}

	/**
	 * Like every fire method here, this passes the event nowhere and returns null rather than a
	 * next context, so callers must not chain on the result.
	 */
	@Override
	public HandlerContext fireReceiveRequest(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireSendResponse(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireSendRequest(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireReceiveResponse(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireExceptionCaught(RPCContext rpcCtx, Throwable cause) {
		return null;
	}

	@Override
	public HandlerContext fireChannelActive() {
		return null;
	}

	@Override
	public HandlerContext fireChannelInActive() {
		return null;
	}

	@Override
	public HandlerContext fireUserEvent(Object event) {
		return null;
	}

	@Override
	public HandlerContext fireReceiveRequestComplete(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireSendResponseComplete(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireSendRequestComplete(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public HandlerContext fireReceiveResponseComplete(RPCContext rpcCtx) {
		return null;
	}

	@Override
	public void removeAttribute(String key) {
		// Removing an absent key changes nothing.
		if(attributes.containsKey(key)){
			attributes.remove(key);
		}
	}

	@Override
	public void setAttribute(String key, Object obj) {
		attributes.put(key, obj);
	}

	@Override
	public void setAttributes(Map<String, Object> attrs) {
		// Keeps the given map itself rather than a copy, so later puts and removes through either
		// reference are seen by both.
		attributes = attrs;
	}
	
}
