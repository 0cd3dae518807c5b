/*
 * Builds Message instances. newMsg stamps a fresh MessageImpl with id "0" and the current time.
 * newReqMsg builds on newMsg to fill a REQUEST with service, operation, arguments and a new
 * ServiceInfo carrying the group plus the default protocol and timeout from DSFConfig. newRspMsg
 * derives a REPLY from a given request.
 */
package com.huawei.openas.dsf.context;

import com.huawei.openas.dsf.config.DSFConfig;
import com.huawei.openas.dsf.service.ServiceInfo;

public abstract class MsgUtils {

    private static final String DEFAULT_GROUP_NAME = "default";

    public static Message newMsg() {

        Message msg = new MessageImpl();
        msg.setId("0");
        msg.setStartTime(System.currentTimeMillis());
        return msg;
    }

    /**
     * Shorthand that puts the request in the DEFAULT_GROUP_NAME group.
     */
    public static Message newReqMsg(String service, String operation, Object[] args) {

        return newReqMsg(DEFAULT_GROUP_NAME, service, operation, args);
    }

    public static Message newReqMsg(String group, String service, String operation, Object[] args) {

        Message reqMsg = newMsg();
        reqMsg.setServiceName(service);
        reqMsg.setOperationName(operation);
        // setParameters clones the array, so replacing elements of args afterwards does not change
        // the message.
        reqMsg.setParameters(args);
        reqMsg.setMsgType(MessageType.REQUEST);

        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServiceName(service);
        serviceInfo.setGroup(group);
        serviceInfo.setProtocol(DSFConfig.getDefaultProtocol());
        serviceInfo.setTimeout(DSFConfig.getTimeout());
        reqMsg.setServiceInfo(serviceInfo);

        return reqMsg;
    }

    /**
     * The reply keeps the request's id, names, start time and the same ServiceInfo object, and
     * sets the end time to now, so end minus start spans the call. It does not copy parameters,
     * attachments or the result.
     */
    public static Message newRspMsg(Message reqMsg) {

        Message rspMsg = new MessageImpl();
        rspMsg.setId(reqMsg.getId());
        rspMsg.setMsgType(MessageType.REPLY);

        rspMsg.setServiceName(reqMsg.getServiceName());
        rspMsg.setOperationName(reqMsg.getOperationName());

        rspMsg.setStartTime(reqMsg.getStartTime());
        rspMsg.setEndTime(System.currentTimeMillis());
        rspMsg.setServiceInfo(reqMsg.getServiceInfo());

        return rspMsg;
    }


}
