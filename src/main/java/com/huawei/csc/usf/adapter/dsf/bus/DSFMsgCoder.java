/*
 * Turns framework messages into length-prefixed DSF frames and back. Each frame starts with a
 * four-byte length and a one-byte type at offset 4. Encode and decode choose a path from the
 * payload class and from that type byte, and send MO_FLOG frames and non-MessageImpl payloads to
 * the engine's MessageObjectCoder. Bind request and bind response frames carry a sequence id and a
 * short body. Business frames carry a fixed header, an argument array, the group, a context map, a
 * result and an exception, in the same order on both sides, so a change to pojoMsgEncode must be
 * mirrored in pojoMsgDecode.
 */
package com.huawei.csc.usf.adapter.dsf.bus;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageType;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.buf.ProtoBufAllocator;
import com.huawei.csc.remoting.common.decode.DecodeInfo;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.bus.DSFObjectCoder;
import com.huawei.csc.usf.framework.bus.MessageObjectCoder;
import com.huawei.csc.usf.framework.bus.MsgCoder;
import com.huawei.csc.usf.framework.bus.MsgCoderUtils;
import com.huawei.csc.usf.framework.bus.MsgSerializer;
import com.huawei.csc.usf.framework.message.MessageImpl;
import com.huawei.csc.usf.framework.service.ClassLoaderManager;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;

import java.util.HashMap;
import java.util.Map;

/**
 * DSFMsgCoder Coder to support DSF message<br>
 * This class implement the logic for DSF messages: <br>
 * Heart beat<br>
 * Bind request / bind response<br>
 * Business<br>
 * MO_FLOG: delegated to the MessageObjectCoder
 *
 */
public class DSFMsgCoder extends MsgCoder {
    private static final DebugLog LOGGER = LogFactory.getDebugLog(DSFMsgCoder.class);
    
    /**
     * Values of the type byte at offset 4 of each frame; decode peeks at it to decide on MO_FLOG
     * delegation, and pojoMsgDecode branches on it.
     */
    public static final byte BUSINESS = 0;
    public static final byte HEATBEAT = 1;
    public static final byte HANDSHAKE_REQ = 2;
    public static final byte HANDSHAKE_RSP = 3;
    public static final byte BIND_REQ = 4;
    public static final byte BIND_RSP = 5;
    public static final byte MO_FLOG = 6;
    
    /**
     * A frame header is the four-byte length plus the one-byte type, so the type sits at offset 4
     * and a bind frame's body starts at offset 9, after its four-byte sequence id.
     */
    public static final int HEADER_LENGTH = 5;
    public static final int TYPE_LENGTH = 1;
    /**
     * Taken from the engine at construction and may be null; encode and decode check it only when
     * a frame actually needs it, and throw CORE_IMPLEMENTATION_NOT_FOUND if it is missing.
     */
    private MessageObjectCoder moCoder;

    public DSFMsgCoder(ServiceEngine engine, ServiceType type) {
        super(engine, type);
        this.moCoder = engine.getMoCoder();
    }

    /**
     * Chooses by payload class: an already-built ProtoBuf is sent unchanged, a MessageImpl is
     * encoded here, and anything else goes to the MessageObjectCoder.
     */
    public EncodeInfo encode(FrameworkMessage message) throws Exception {

        EncodeInfo einfo = new EncodeInfo();
        Object payload = message.getMessage();
        if (payload instanceof ProtoBuf) {

            einfo.setEncodedBuf((ProtoBuf) payload);
            return einfo;
        } else if(payload instanceof MessageImpl) {
            return pojoMsgEncode(einfo, message, payload);
        }
        else {
            if(null==moCoder) {
                String errMsg = "Implementation not found of interface \"MessageObjectCoder\"";
                throw new DSFException(DSFExceptionCode.CORE_IMPLEMENTATION_NOT_FOUND,errMsg);
            }
            return moCoder.encode(einfo, message, payload);
        }

    }


    private EncodeInfo pojoMsgEncode(EncodeInfo einfo, FrameworkMessage message, Object payload) throws Exception {
        int len;
        IMessage iMessage = (IMessage) payload;
        // The length written first is only a placeholder, patched once the body size is known.
        if (iMessage.getHeaders().isType("bindRequest")) {
            ProtoBuf buf = ProtoBufAllocator.buffer();
            String str = (String) iMessage.getPayload();
            String bindVersion = iMessage.getHeaders().getAttachValue("bindVersion");
            buf.writeInt(8);
            buf.writeByte(BIND_REQ);
            buf.writeInt(Integer.parseInt(message.getSequenceID()));
            MsgCoderUtils.writeString(buf, str);
            MsgCoderUtils.writeString(buf, bindVersion);
            // Back-patch: the length counts everything after its own four bytes, so a 30-byte
            // buffer gets 26. Moving the writer index to 0 and then back to len rewrites the
            // prefix without cutting off the body.
            len = buf.readableBytes();
            buf.writerIndex(0);
            buf.writeInt(len - 4);
            buf.writerIndex(len);
            einfo.setEncodedBuf(buf);
            return einfo;
        } else if (iMessage.getHeaders().isType("bindResponse")) {
            ProtoBuf buf = ProtoBufAllocator.buffer();
            Object obj = iMessage.getPayload();
            buf.writeInt(6);
            buf.writeByte(BIND_RSP);
            buf.writeInt(Integer.parseInt(message.getSequenceID()));
            // A bindVersionV1 peer gets a plain string body, and any other version gets the
            // payload as a protostuff object, which readBindResponsePayload on the receiving side
            // tries first.
            if(iMessage.getHeaders().getAttachValue("bindVersion").equals("bindVersionV1")){
                MsgCoderUtils.writeString(buf, (String)obj);
            }else{
                MsgCoderUtils.writeObj(buf, obj, this.protoStuffSerializer);
            }
            len = buf.readableBytes();
            buf.writerIndex(0);
            buf.writeInt(len - 4);
            buf.writerIndex(len);
            einfo.setEncodedBuf(buf);
            return einfo;
        }
        String kGroup = iMessage.getHeaders().getGroup();
        String kServiceName = iMessage.getHeaders().getServiceName();
        String kOperation = iMessage.getHeaders().getOperation();
        String serialAtta = iMessage.getHeaders().getAttachValue("serialization");
        if (LOGGER.isDebugEnable()) {
            LOGGER.debug("Encode serialize-tag is " + serialAtta);
        }
        // The serialization attachment must hold a decimal byte such as "2", or Byte.valueOf
        // throws NumberFormatException; the same tag goes into the frame so the decoder picks the
        // matching serializer.
        byte tag = Byte.valueOf(serialAtta).byteValue();
        MsgSerializer serializer = this.serializerFactory.getMsgSerializer(tag);
        DSFObjectCoder objectCoder = this.serializerFactory.getDSFObjectCoder();
        ProtoBuf buf = ProtoBufAllocator.buffer();
        // Placeholder length, overwritten with setInt once the frame is complete.
        buf.writeInt(0);
        buf.writeByte(BUSINESS);
        long requestId = iMessage.getHeaders().getRequestId();
        String requestIdStr = Long.toString(requestId);
        MsgCoderUtils.writeString(buf, requestIdStr);
        // Two reserved bytes, which pojoMsgDecode reads and ignores.
        buf.writeByte(0);
        buf.writeByte(0);
        buf.writeByte(tag);
        // The async flag travels in its own byte, so it is removed from the attachment before the
        // context map is encoded; pojoMsgDecode puts it back as "async"="true".
        byte trans = iMessage.getHeaders().getAttachValue("async").equals("true") ? (byte) 1 : (byte) 0;
        if (trans == 1) {
            iMessage.getHeaders().getAttachment().remove("async");
        }
        buf.writeByte(trans);
        // 0 marks a request, and every other header type, including reply, is sent as 1.
        int msgType = iMessage.getHeaders().isType("request") ? 0 : 1;
        buf.writeInt(msgType);
        MsgCoderUtils.writeString(buf, kServiceName);
        MsgCoderUtils.writeString(buf, kOperation);
        // Reserved fields that pojoMsgDecode reads and discards; their widths must stay 8, 8 and 4
        // bytes to keep the two sides aligned.
        buf.writeLong(0);
        buf.writeLong(0);
        buf.writeInt(0);

        // Only requests send their argument array; other messages write a null array so the
        // decoder's fixed read order still lines up.
        if (iMessage.getHeaders().isType("request")) {
            MsgCoderUtils.writeObjectArray(buf, (Object[])iMessage.getPayload(), serializer);
        } else {
            MsgCoderUtils.writeObjectArray(buf, null, serializer);
        }
        MsgCoderUtils.writeString(buf, kGroup);

        // sendTime is added to the message's own attachment map, so the caller's headers keep it
        // after encoding.
        Map<String, USFCtxObject> map = iMessage.getHeaders().getAttachment();
        map.put("sendTime", new USFCtxObject(String.valueOf(System.currentTimeMillis())));
        objectCoder.encodeCtxObject(buf, map, serializer);

        boolean isServer = true;
        // The frame holds a result slot and then an exception slot: a Throwable reply fills only
        // the exception, a normal reply fills only the result, and requests write null into both.
        if (iMessage.getHeaders().isType("reply")) {
            Object returnValue = iMessage.getPayload();
            if (returnValue instanceof Throwable) {
                MsgCoderUtils.writeObj(buf, null, serializer);
                objectCoder.encodeException(buf, returnValue, serializer);
            } else {
                MsgCoderUtils.writeObj(buf, returnValue, serializer);
                MsgCoderUtils.writeObj(buf, null, serializer);
            }
        } else {
            MsgCoderUtils.writeObj(buf, null, serializer);
            MsgCoderUtils.writeObj(buf, null, serializer);

            // reqSize records the bytes written so far and is put into the attachment after the
            // context map was encoded, so it stays local and is not sent.
            iMessage.getHeaders().getAttachment().put("reqSize", new USFCtxObject(Integer.valueOf(buf.writerIndex())));
            isServer = false;
        }

        // isServer is true only for replies; the statistic is given the full encoded size.
        putBigMessageStatistic(requestId, kServiceName, kOperation,
                iMessage.getPayload(), buf.writerIndex(), isServer);
        len = buf.writerIndex();
        // The same rule as the bind frames, since len - 5 + 1 equals len - 4; a 120-byte frame
        // gets a length field of 116.
        buf.setInt(0, len - HEADER_LENGTH + TYPE_LENGTH);
        einfo.setEncodedBuf(buf);
        return einfo;
    }

    @SuppressWarnings("PMD.AvoidDead")
    public DecodeInfo decode(ProtoBuf buf) throws Exception {
        // getByte peeks at the type without moving the reader index, so the chosen decoder still
        // reads the frame from its start.
        byte type = buf.getByte(4);
        if(MO_FLOG==type) {
            if(null==moCoder) {
                String errMsg = "Implementation not found of interface \"MessageObjectCoder\"";
                throw new DSFException(DSFExceptionCode.CORE_IMPLEMENTATION_NOT_FOUND,errMsg);
            }            
            return moCoder.decode(buf); 
        }
        return this.pojoMsgDecode(buf);
    }

    private DecodeInfo pojoMsgDecode(ProtoBuf buf) throws Exception {
        IMessage msg = (IMessage) this.messageFactory.createMessage();
        DecodeInfo decodeInfo = new DecodeInfo();
        decodeInfo.setMessage(msg);
        // Default result, returned unchanged when the frame is a heartbeat.
        decodeInfo.setMessageType(MessageType.HEARTBEAT_REQUEST);

        // Taken before the length is read, so the reqSize or rspSize reported later includes the
        // four-byte length field.
        int messageSize = buf.readableBytes();
        int len = buf.readInt();
        byte type = buf.readByte();
        // A heartbeat is a frame whose length covers only its type byte. Any other type that is
        // not a bind type falls through to business parsing.
        if (len == 1 && type == HEATBEAT) {
            return decodeInfo;
        }
        String kServiceName;
        if (type == BIND_REQ) {
            msg.getHeaders().setType("bindRequest");
            int seqId = buf.readInt();
            decodeInfo.setSequenceID(String.valueOf(seqId));
            decodeInfo.setMessageType(MessageType.BIND_REQUEST);
            msg.getHeaders().setRequestId(seqId);
            kServiceName = MsgCoderUtils.readString(buf);
            msg.setPayload(kServiceName);
            // The bind version is optional: it is read only when bytes remain after the service
            // name, and otherwise stays unset.
            if (buf.readableBytes() > 0) {
                String bindVersion = MsgCoderUtils.readString(buf);
                msg.getHeaders().setAttachValue("bindVersion", bindVersion);
            }
            decodeInfo.setMessage(msg);
            return decodeInfo;
        } else if (type == BIND_RSP) {
            msg.getHeaders().setType("bindResponse");
            int seqId = buf.readInt();
            decodeInfo.setSequenceID(String.valueOf(seqId));
            msg.getHeaders().setRequestId(seqId);
            Object response = readBindResponsePayload(buf);
            msg.setPayload(response);
            decodeInfo.setMessageType(MessageType.BIND_RESPONSE);
            return decodeInfo;
        }

        // From here the reads follow pojoMsgEncode field for field; the request id arrives as a
        // decimal string and is parsed back to a long.
        String requestIdStr = MsgCoderUtils.readString(buf);
        long requestId = Long.parseLong(requestIdStr);
        msg.getHeaders().setRequestId(requestId);

        buf.readByte();
        buf.readByte();
        byte tag = buf.readByte();
        if (LOGGER.isDebugEnable()) {
            LOGGER.debug("Decode serialize-tag is " + tag);
        }
        boolean trans = buf.readByte() != 0;
        MsgSerializer serializer = this.serializerFactory.getMsgSerializer(tag);
        DSFObjectCoder objectCoder = this.serializerFactory.getDSFObjectCoder();
        int msgType = buf.readInt();
        kServiceName = MsgCoderUtils.readString(buf);
        if (msgType == 0) {
            msg.getHeaders().setType("request");
            decodeInfo.setMessageType(MessageType.REQUEST);
        } else {
            msg.getHeaders().setType("reply");
            decodeInfo.setMessageType(MessageType.RESPONSE);
        }
        msg.getHeaders().setServiceName(kServiceName);
        msg.getHeaders().setOperation(MsgCoderUtils.readString(buf));
        // skip unused header fields
        buf.readLong();
        buf.readLong();
        buf.readInt();

        // Request arguments are deserialized with the service's registered class loader set as the
        // context loader when one exists. The thread's previous loader is restored in finally,
        // even if reading fails.
        if (msgType == 0) {
            ClassLoader kClzLoader = ClassLoaderManager.getInstance().getClassLoaderByServiceName(kServiceName);
            if (null != kClzLoader) {
                ClassLoader currCLzLoader = Thread.currentThread().getContextClassLoader();
                Thread.currentThread().setContextClassLoader(kClzLoader);
                try {
                    msg.setPayload(MsgCoderUtils.readObjectArray(buf, serializer));
                } finally {
                    Thread.currentThread().setContextClassLoader(currCLzLoader);
                }
            } else {
                msg.setPayload(MsgCoderUtils.readObjectArray(buf, serializer));
            }

        } else {
            // Replies carry a null argument array, which is read only to move past it in the
            // buffer.
            MsgCoderUtils.readObjectArray(buf, serializer);
        }

        String group = MsgCoderUtils.readString(buf); // group
        msg.getHeaders().setGroup(group);

        Map<String, USFCtxObject> map = objectCoder.decodeCtxObject(buf, serializer);
        // A missing context map becomes an empty one, so the attachment puts below cannot fail on
        // null.
        if (map == null) {
            map = new HashMap<>();
        }
        msg.getHeaders().setAttachment(map);
        // Stores the tag as text, for example 2 as "2", which is the form pojoMsgEncode parses
        // with Byte.valueOf.
        msg.getHeaders().setAttachValue("serialization", tag + "");
        if (trans) {
            msg.getHeaders().setAttachValue("async", "true");
        }
        //put some content to attachment
        if (msg.getHeaders().isType("reply")) {
            msg.setPayload(MsgCoderUtils.readObj(buf, serializer));
            map.put("rspSize", new USFCtxObject(Integer.valueOf(messageSize)));
        } else {
            MsgCoderUtils.readObj(buf, serializer);
            map.put("reqSize", new USFCtxObject(Integer.valueOf(messageSize)));
        }
        // For a reply, a non-null exception replaces the result as the payload; for a request the
        // exception slot is read only to finish consuming the frame.
        Object exception = objectCoder.decodeException(buf, serializer);
        if (msg.getHeaders().isType("reply") && exception != null) {
            msg.setPayload(exception);
        }// else use payload if exception is null
        return decodeInfo;
    }

    /**
     * Reads the bind-response payload after the sequence id: an object written with the
     * protostuff serializer, or, from a V1 peer, a plain string, which is read when the bytes do
     * not deserialize.
     */
    private Object readBindResponsePayload(ProtoBuf buf) throws Exception {
        // Offset 9 is just past the length, type byte and sequence id, assuming the frame is read
        // from index 0. The fallback rewinds there because a failed protostuff read may already
        // have moved the reader index.
        int payloadStart = HEADER_LENGTH + 4;
        try {
            return MsgCoderUtils.readObj(buf, this.protoStuffSerializer);
        } catch (Exception e) {
            buf.readerIndex(payloadStart);
            return MsgCoderUtils.readString(buf);
        }
    }
}
