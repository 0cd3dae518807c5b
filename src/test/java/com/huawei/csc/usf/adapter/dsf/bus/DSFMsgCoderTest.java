/*
 * Checks DSFMsgCoder by encoding messages built here and decoding the frames back, with one test
 * per message kind: requests, replies including a carried exception, bind messages, heartbeats and
 * objects that are not messages. message builds a message with fixed headers, encode wraps it in a
 * FrameworkMessage, and decoded also asserts the MessageType the coder reports. The last test
 * reaches the private getDSFServiceName of DSFBusConnector by reflection. It feeds that method
 * both encoded frames and hand-built ones whose declared lengths do not match what follows them.
 */
package com.huawei.csc.usf.adapter.dsf.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageType;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.buf.ProtoBufAllocator;
import com.huawei.csc.remoting.common.decode.DecodeInfo;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.bus.MessageObjectCoder;
import com.huawei.csc.usf.framework.message.MessageImpl;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.ImplicitArgsType;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.openas.dsf.DsfTestSupport;
import com.huawei.openas.dsf.context.DSFException;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** the DSF wire format: what encode writes, decode reads back, and the frame rules of the bus connector */
public class DSFMsgCoderTest {

    private static ServiceEngine engine;

    private static DSFMsgCoder coder;

    /**
     * Runs once before any test. DsfTestSupport.start comes before the engine and the shared coder
     * are built.
     */
    @BeforeClass
    public static void start() {
        DsfTestSupport.start();
        engine = new ServiceEngine();
        coder = new DSFMsgCoder(engine, ServiceType.DSF);
    }

    /**
     * Fixed headers let every decoded copy be compared with the same values. Request and reply
     * frames carry requestId 77 back.
     */
    private static MessageImpl message(String type) {
        MessageImpl message = new MessageImpl();
        message.getHeaders().setType(type);
        message.getHeaders().setRequestId(77L);
        message.getHeaders().setGroup("grp");
        message.getHeaders().setServiceName("svc");
        message.getHeaders().setOperation("op");
        message.getHeaders().setAttachValue("serialization", "0");
        return message;
    }

    private static ProtoBuf encode(Object message) throws Exception {
        // The second argument is a request id: a bind request decodes with 12 rather than the
        // header's 77.
        return coder.encode(new FrameworkMessage(message, "12")).getEncodedBuf();
    }

    private static IMessage decoded(ProtoBuf frame, MessageType expected) throws Exception {
        DecodeInfo info = coder.decode(frame);
        assertEquals(expected, info.getMessageType());
        return (IMessage) info.getMessage();
    }

    @Test
    public void requestRoundTrip() throws Exception {
        MessageImpl request = message("request");
        request.setPayload(new Object[] {1, "two"});
        request.getHeaders().setAttachValue("async", "true");
        request.getHeaders().getAttachment().put("remote", new USFCtxObject<Object>("r", ImplicitArgsType.REMOTE));
        ProtoBuf frame = encode(request);
        // The first int is the body length without its own four bytes, so a frame of n readable
        // bytes starts with n - 4.
        assertEquals(frame.readableBytes() - 4, frame.getInt(0));
        IMessage back = decoded(frame, MessageType.REQUEST);
        assertTrue(back.getHeaders().isType("request"));
        assertEquals(77L, back.getHeaders().getRequestId());
        assertEquals("grp", back.getHeaders().getGroup());
        assertEquals("svc", back.getHeaders().getServiceName());
        assertEquals("op", back.getHeaders().getOperation());
        assertArrayEquals(new Object[] {1, "two"}, (Object[]) back.getPayload());
        assertEquals("true", back.getHeaders().getAttachValue("async"));
        // An attachment keeps its ImplicitArgsType as well as its value across the wire.
        assertEquals(ImplicitArgsType.REMOTE, back.getHeaders().getAttachment().get("remote").getAttType());
        assertEquals("r", back.getHeaders().getAttachment().get("remote").getValue());
    }

    @Test
    public void replyAndExceptionReplyRoundTrip() throws Exception {
        MessageImpl reply = message("reply");
        reply.setPayload("result");
        reply.getHeaders().setAttachValue("retCode", "rc");
        IMessage back = decoded(encode(reply), MessageType.RESPONSE);
        assertEquals("result", back.getPayload());
        assertEquals("rc", back.getHeaders().getAttachValue("retCode"));
        // An attachment that was never set decodes as an empty string.
        assertEquals("", back.getHeaders().getAttachValue("async"));
        // The same reply path carries an exception payload, and the decoded DSFException keeps its
        // code.
        reply.setPayload(new DSFException("405188341"));
        assertEquals("405188341", ((DSFException) decoded(encode(reply), MessageType.RESPONSE).getPayload()).getExceptionCode());
    }

    @Test
    public void bindMessagesAndHeartbeatRoundTrip() throws Exception {
        MessageImpl bind = message("bindRequest");
        bind.setPayload("node-a");
        bind.getHeaders().setAttachValue("bindVersion", "bindVersionV2");
        IMessage back = decoded(encode(bind), MessageType.BIND_REQUEST);
        assertEquals("node-a", back.getPayload());
        assertEquals("bindVersionV2", back.getHeaders().getAttachValue("bindVersion"));
        // Bind requests take the id given to FrameworkMessage, not the header id.
        assertEquals(12L, back.getHeaders().getRequestId());
        MessageImpl response = message("bindResponse");
        response.getHeaders().setAttachValue("bindVersion", "bindVersionV1");
        response.setPayload("plain");
        // With bindVersionV1 the payload is a plain string. With bindVersionV2 an arbitrary object
        // such as a list survives.
        assertEquals("plain", decoded(encode(response), MessageType.BIND_RESPONSE).getPayload());
        response.getHeaders().setAttachValue("bindVersion", "bindVersionV2");
        response.setPayload(Collections.singletonList("object"));
        assertEquals(Collections.singletonList("object"), decoded(encode(response), MessageType.BIND_RESPONSE).getPayload());
        // Five bytes: a length of 1 followed by a single type byte of 1, which the coder reads as
        // a heartbeat request with no body.
        ProtoBuf heartbeat = ProtoBufAllocator.buffer(5);
        heartbeat.writeInt(1);
        heartbeat.writeByte(1);
        decoded(heartbeat, MessageType.HEARTBEAT_REQUEST);
    }

    @Test
    public void otherObjectsNeedAMessageObjectCoder() throws Exception {
        // Holds only a length and the MO_FLOG type byte, which is enough to select the
        // message-object path.
        ProtoBuf typeSix = ProtoBufAllocator.buffer();
        typeSix.writeInt(1);
        typeSix.writeByte(DSFMsgCoder.MO_FLOG);
        // Without a MessageObjectCoder on the engine, encoding a non-message and decoding an
        // MO_FLOG frame both fail with the same exception code.
        try {
            encode("not a message");
            fail();
        } catch (DSFException e) {
            assertEquals("405188106", e.getExceptionCode());
        }
        try {
            coder.decode(typeSix);
            fail();
        } catch (DSFException e) {
            assertEquals("405188106", e.getExceptionCode());
        }
        final DecodeInfo decoded = new DecodeInfo();
        ServiceEngine withCoder = new ServiceEngine();
        // A stub with recognisable outputs: an empty buffer from encode and one fixed DecodeInfo
        // from decode.
        withCoder.setMoCoder(new MessageObjectCoder() {
            public EncodeInfo encode(EncodeInfo info, FrameworkMessage message, Object object) {
                info.setEncodedBuf(ProtoBufAllocator.buffer(0));
                return info;
            }

            public DecodeInfo decode(ProtoBuf buf) {
                return decoded;
            }
        });
        DSFMsgCoder moCoder = new DSFMsgCoder(withCoder, ServiceType.DSF);
        // With a coder installed, both directions are handed to it and its results come back
        // unchanged.
        assertEquals(0, moCoder.encode(new FrameworkMessage("other", "1")).getEncodedBuf().readableBytes());
        assertSame(decoded, moCoder.decode(typeSix));
    }

    @Test
    public void serviceNameIsReadFromEachKindOfFrame() throws Exception {
        // getDSFServiceName is private and static, hence setAccessible and the null receiver in
        // each invoke.
        Method name = DSFBusConnector.class.getDeclaredMethod("getDSFServiceName", ProtoBuf.class);
        name.setAccessible(true);
        MessageImpl request = message("request");
        request.setPayload(new Object[0]);
        assertEquals("svc", name.invoke(null, encode(request)));
        MessageImpl reply = message("reply");
        assertEquals("svc", name.invoke(null, encode(reply)));
        MessageImpl bind = message("bindRequest");
        bind.setPayload("node");
        bind.getHeaders().setAttachValue("bindVersion", "v");
        // A bind frame yields an empty name.
        assertEquals("", name.invoke(null, encode(bind)));
        ProtoBuf typeSix = ProtoBufAllocator.buffer();
        // A hand-built MO_FLOG frame: length, type byte, then a 4-byte name length of 3 followed
        // by the three UTF-8 bytes that are read as the name.
        typeSix.writeInt(12);
        typeSix.writeByte(DSFMsgCoder.MO_FLOG);
        typeSix.writeInt(3);
        typeSix.writeBytes("mo!".getBytes("UTF-8"));
        assertEquals("mo!", name.invoke(null, typeSix));
        ProtoBuf shortFrame = ProtoBufAllocator.buffer();
        // A frame holding only a zero length has nothing to read and gives an empty name.
        shortFrame.writeInt(0);
        assertEquals("", name.invoke(null, shortFrame));
        ProtoBuf badBlock = ProtoBufAllocator.buffer();
        // Type 0 with a declared block length of 1000 but only 16 bytes after it gives an empty
        // name.
        badBlock.writeInt(20);
        badBlock.writeByte(0);
        badBlock.writeInt(1000);
        badBlock.writeLong(0);
        badBlock.writeLong(0);
        assertEquals("", name.invoke(null, badBlock));
        ProtoBuf badName = ProtoBufAllocator.buffer();
        // A name length of 99 with no bytes behind it also yields an empty name, not an exception.
        badName.writeInt(10);
        badName.writeByte(DSFMsgCoder.MO_FLOG);
        badName.writeInt(99);
        assertEquals("", name.invoke(null, badName));
    }
}
