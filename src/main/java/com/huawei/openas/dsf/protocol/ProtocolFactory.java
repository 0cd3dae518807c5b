package com.huawei.openas.dsf.protocol;

import java.util.Map;

/**
 * Protocols are keyed by name, such as Protocol.DSF or Protocol.INJVM. The getProtocol contract
 * allows creating a protocol on first request.
 */
public interface ProtocolFactory {

    /**
     * 初始化协议工厂，初始化时及init所有协议
     */
    public void init();

    /**
     * 销毁所有协议
     */
    public void destroy();

    /**
     * 根据通信协议名获取通信协议
     * 
     * @param protocolName
     *            通信协议名
     * @return 通信协议，当该类型通信协议还未创建时，会根据该通信协议类型进行初始化
     */
    public Protocol getProtocol(String protocolName);

    /**
     * 获取所有的协议对象
     */
    public Map<String, Protocol> getAllProtocols();

    /**
     * 添加协议类到协议工厂
     * 
     * @param protocolName
     *            协议名称
     * @param protocol
     *            协议对象
     */
    public void addProtocol(String protocolName, Protocol protocol);

    /**
     * 删除注册的协议对象
     * 
     * @param protocolName
     *            协议名称
     */
    public void removeProtocol(String protocolName);
}
