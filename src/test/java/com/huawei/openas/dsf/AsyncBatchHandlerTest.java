/*
 * Exercises asynchronous and batch calls against one CalculatorImpl, published at class start
 * under group "grp" and service "async.calc". Asynchronous replies are pushed by listeners into
 * blocking queues and taken with a ten-second limit. Batch results are read from a ParallelFuture,
 * and most failures are compared by DSFException code. Other tests cover implicit arguments set in
 * DSFContext as the provider sees them, the handler events RecordingHandler records for a call,
 * and how SimpleHandler routes a failure from the next handler. Each test ends by removing the
 * DSFContext, so attributes from one test do not reach the next.
 */
package com.huawei.openas.dsf;

import static com.huawei.openas.dsf.StartupAndInvokeTest.assertCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.invoker.CommonInvokerImpl;
import com.huawei.csc.usf.framework.invoker.ServiceInvokeAttributes;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.channel.HandlerContext;
import com.huawei.openas.dsf.channel.SimpleHandler;
import com.huawei.openas.dsf.channel.impl.ParallelFuture;
import com.huawei.openas.dsf.context.AdapaterDSFHandlerContext;
import com.huawei.openas.dsf.commons.DSFContext;
import com.huawei.openas.dsf.commons.DsfContextUtil;
import com.huawei.openas.dsf.commons.ImplicitArgsType;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.context.RPCContext;
import com.huawei.openas.dsf.parallel.ParallelInvoker;
import com.huawei.openas.dsf.service.ParallelServiceInfo;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class AsyncBatchHandlerTest {

    @BeforeClass
    public static void start() {
        DsfTestSupport.start();
        // Registered as "2.0", while the tests call it with "2.0.0" and expect this instance to
        // answer.
        ServiceRegistryAPI.registerServiceByInstance("grp", "async.calc", "2.0", new CalculatorImpl(), null);
    }

    @After
    public void clearContext() {
        DSFContext.remove();
    }

    private static Message await(BlockingQueue<Message> replies) throws InterruptedException {
        // The bounded wait turns a lost reply into a test failure instead of a hang.
        Message reply = replies.poll(10, TimeUnit.SECONDS);
        if (reply == null) {
            throw new AssertionError("no reply");
        }
        return reply;
    }

    private static String code(Throwable throwable) {
        // Casts, so a failure that is not a DSFException fails the test with ClassCastException.
        return ((DSFException) throwable).getExceptionCode();
    }

    @Test
    public void listenerGetsResultOfEveryOverload() throws Exception {
        BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(10);
        // Each overload gets a different first argument, so the sums 3 through 7 show that every
        // overload delivered its own reply.
        CommonInvoker.sendMessage("async.calc", "add", new Object[] {1, 2}, replies::add);
        CommonInvoker.sendMessage("async.calc", "add", "2.0.0", new Object[] {2, 2}, replies::add);
        CommonInvoker.sendMessage("grp", "async.calc", "add", "2.0.0", new Object[] {3, 2}, replies::add);
        CommonInvoker.sendMessage("grp", "async.calc", "add", null, new Object[] {4, 2}, 1000L, replies::add);
        ServiceInvokeAttributes attributes = new ServiceInvokeAttributes();
        attributes.setGroup("grp");
        CommonInvoker.sendMessage("async.calc", "add", new Object[] {5, 2}, replies::add, attributes);
        List<Object> results = new ArrayList<Object>();
        // Replies may arrive in any order, hence containsAll rather than a list comparison.
        for (int i = 0; i < 5; i++) {
            Message reply = await(replies);
            assertNull(reply.getThrowable());
            assertTrue(Long.parseLong(reply.getId()) > 0);
            results.add(reply.getResult());
        }
        assertTrue(results.containsAll(java.util.Arrays.asList(3, 4, 5, 6, 7)));
        // A null listener must be accepted without throwing.
        CommonInvoker.sendMessage("async.calc", "add", new Object[] {1, 2}, null);
    }

    @Test
    public void listenerGetsTheFailures() throws Exception {
        BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(10);
        // An unknown service, an unknown method and a provider exception each reach the listener.
        // The provider's ArithmeticException arrives as itself, with a null result.
        CommonInvoker.sendMessage("async.none", "add", new Object[] {1, 2}, replies::add);
        assertEquals("405188402", code(await(replies).getThrowable()));
        CommonInvoker.sendMessage("async.calc", "power", new Object[] {1, 2}, replies::add);
        assertEquals("405188341", code(await(replies).getThrowable()));
        CommonInvoker.sendMessage("async.calc", "divide", new Object[] {1, 0}, replies::add);
        Message failed = await(replies);
        assertTrue(failed.getThrowable() instanceof ArithmeticException);
        assertNull(failed.getResult());
        // The provider sleeps 2000 ms but the call allows only 200 ms, so the listener receives
        // the timeout code.
        CommonInvoker.sendMessage(null, "async.calc", "slow", null, new Object[] {2000L}, 200L, replies::add);
        assertEquals("405188101", code(await(replies).getThrowable()));
        // An empty service name is rejected by the call itself and throws, rather than reaching
        // the listener.
        assertCode("405188002", () -> CommonInvoker.sendMessage("", "add", new Object[] {1, 2}, replies::add));
    }

    @Test
    public void batchHoldsEachResultAtItsIndex() throws Exception {
        // This entry's attribute should reach only its own call. The later check on DSFContext
        // shows it did not land in the caller's context.
        ParallelServiceInfo withContext = new ParallelServiceInfo("grp", "async.calc", "context", "2.0.0",
            new Object[] {"entry"}, 1000L);
        withContext.setAttribute("entry", "only-this-entry", ImplicitArgsType.REMOTE);
        // The null entry and the blank method name each fail at their own index with the same
        // code, while the other slots still complete.
        ParallelServiceInfo[] batch = {
            new ParallelServiceInfo("async.calc", "add", new Object[] {1, 2}),
            null,
            withContext,
            new ParallelServiceInfo("async.calc", " ", new Object[0]),
            new ParallelServiceInfo("async.calc", "divide", new Object[] {1, 0}),
        };
        final CountDownLatch listened = new CountDownLatch(1);
        ParallelFuture future = ParallelInvoker.sendService(batch);
        // Added after sending, so it may run immediately if the batch has already finished. The
        // latch is checked only after get returns.
        future.addListener(f -> listened.countDown());
        Object[] results = future.get(10, TimeUnit.SECONDS);
        assertTrue(listened.await(5, TimeUnit.SECONDS));
        assertTrue(future.isDone());
        assertFalse(future.isSuccess());
        assertEquals(3, results[0]);
        assertNull(future.getCause(results[0]));
        assertEquals("405188002", code(future.getCause(results[1])));
        assertEquals("only-this-entry", results[2]);
        assertEquals("405188002", code(future.getCause(results[3])));
        assertTrue(future.getCause(results[4]) instanceof ArithmeticException);
        assertArrayEquals(results, future.getNow());
        assertNull(DSFContext.getContext().getAttributeValue("entry"));
        // A null batch gives a null future rather than an exception.
        assertNull(ParallelInvoker.sendService(null));
    }

    @Test
    public void batchFutureWaitsForEverySlot() throws Exception {
        ParallelFuture future = new ParallelFuture(2);
        final List<Object> seen = new ArrayList<Object>();
        // Records slot 1 when the listener runs, which shows it runs only after both slots are
        // filled.
        future.addListener(f -> seen.add(f.getNow()[1]));
        future.setSuccess(0, "a");
        assertFalse(future.isDone());
        // With one slot of two done, both timed waits return false and no listener has run.
        assertFalse(future.await(50, TimeUnit.MILLISECONDS));
        assertFalse(future.awaitUninterruptibly(50));
        assertTrue(seen.isEmpty());
        future.setSuccess(1, "b");
        // Ignored because slot 1 is already done, so isSuccess stays true.
        future.setFailure(1, new IllegalStateException("late"));
        assertTrue(future.isDone(1));
        assertTrue(future.await(10));
        assertTrue(future.isSuccess());
        assertArrayEquals(new Object[] {"a", "b"}, future.get());
        assertEquals(java.util.Collections.singletonList("b"), seen);
        // The batch is complete, so this listener runs at once, bringing seen to two entries.
        future.addListener(f -> seen.add("after"));
        assertEquals(2, seen.size());
    }

    @Test
    public void providerSeesTheCallersImplicitArguments() throws Exception {
        // Local, remote and manual local attributes all reach a provider in the same process. The
        // remote one is also checked over an asynchronous call.
        DSFContext.getContext().setAttribute("local", "l1");
        DSFContext.getContext().setAttribute("remote", "r1", ImplicitArgsType.REMOTE);
        DsfContextUtil.setAttribute("manual", "m1", ImplicitArgsType.LOCAL_MANUAL);
        assertEquals("l1", CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"local"}));
        assertEquals("r1", CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"remote"}));
        assertEquals("m1", CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"manual"}));
        BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(1);
        CommonInvoker.sendMessage("async.calc", "context", new Object[] {"remote"}, replies::add);
        assertEquals("r1", await(replies).getResult());
        // After each way of dropping an attribute (removing one key, clearing the context,
        // removing the context itself), the provider sees null.
        DsfContextUtil.removeAttribute("local");
        assertNull(CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"local"}));
        DSFContext.getContext().clear();
        assertNull(CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"remote"}));
        DsfContextUtil.setAttribute("again", "a1");
        DSFContext.remove();
        assertNull(CommonInvoker.invokeMessage("async.calc", "context", new Object[] {"again"}));
    }

    @Test
    public void handlersSeeEachEventOfACall() throws Exception {
        List<String> events = RecordingHandler.EVENTS;
        // Channel-active events are already recorded when the node starts. Clearing under the
        // list's lock leaves only this test's events.
        synchronized (events) {
            assertTrue(events.contains("intercepter-handler:onChannelActive"));
            assertTrue(events.contains("partner-statistic-handler:onChannelActive"));
            events.clear();
        }
        IMessage reply = CommonInvokerImpl.invokeMessage("grp", "async.calc", "2.0.0", "add", new Object[] {1, 1}, 0,
            ServiceType.DSF);
        assertEquals(2, reply.getPayload());
        assertEquals("rc-add", reply.getHeaders().getAttachValue("retCode"));
        // Checks retCode twice: as the reply carries it, and as AttachmentProbe, the last
        // out-interceptor, read it from the call's context.
        assertEquals("trace-add", AttachmentProbe.lastRetCode);
        String[] fourEvents = {"onSendRequest", "onReceiveRequest", "onSendResponse", "onReceiveResponse"};
        for (String event : fourEvents) {
            // Each of the four request and response events is recorded exactly once, tagged with
            // service, method, group, protocol and the local address.
            RecordingHandler.assertOnce(events, event, ":async.calc:add:grp:dsf:" + DsfTestSupport.LOCAL_ADDRESS);
        }
        synchronized (events) {
            events.clear();
        }
        assertCode("405188341", () -> CommonInvoker.invokeMessage("async.calc", "power", new Object[] {1, 2}));
        for (String event : fourEvents) {
            // A call made without a group is tagged "default".
            RecordingHandler.assertOnce(events, event, ":async.calc:power:default:dsf:" + DsfTestSupport.LOCAL_ADDRESS);
        }
        synchronized (events) {
            // The failed call also reaches onExceptionCaught of both handlers, together with its
            // code.
            assertTrue(events.toString(), events.contains("intercepter-handler:onExceptionCaught:405188341"));
            assertTrue(events.contains("partner-statistic-handler:onExceptionCaught:405188341"));
        }
    }

    @Test
    public void laterHandlersFailureReachesExceptionCaught() {
        final List<Throwable> caught = new ArrayList<Throwable>();
        SimpleHandler handler = new SimpleHandler() {
            @Override
            public void onExceptionCaught(HandlerContext handlerCtx, RPCContext rpcCtx, Throwable cause) {
                caught.add(cause);
            }
        };
        final IllegalStateException failure = new IllegalStateException("later handler");
        HandlerContext next = new AdapaterDSFHandlerContext() {
            @Override
            public HandlerContext fireReceiveRequest(RPCContext rpcCtx) {
                throw failure;
            }

            @Override
            public HandlerContext fireSendResponse(RPCContext rpcCtx) {
                throw failure;
            }
        };
        // SimpleHandler passes each event to the next context. When that context throws, the
        // failure goes to the handler's own onExceptionCaught instead of out of the call. So
        // neither call here throws, and both failures are caught in order.
        handler.onReceiveRequest(next, new RPCContext());
        handler.onSendResponse(next, new RPCContext());
        assertEquals(Arrays.asList(failure, failure), caught);
    }
}
