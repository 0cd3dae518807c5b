/*
 * Exercises calls from the in-process DSF node to child-JVM nodes over TCP. Setup starts the local
 * node, a child at REMOTE with a one-second heartbeat, and a listening socket that never accepts.
 * It then registers importer beans that point at the child, at an address where nothing listens,
 * at the white- and black-listed addresses, and at the silent socket. Tests call through these
 * beans, or through CommonInvoker by service name. Teardown unregisters the importers before
 * closing them, stopping the child and closing the socket.
 */
package com.huawei.openas.dsf;

import static com.huawei.openas.dsf.StartupAndInvokeTest.assertCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.invoker.CommonInvokerImpl;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.commons.DSFContext;
import com.huawei.openas.dsf.commons.ImplicitArgsType;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.parallel.ParallelInvoker;
import com.huawei.openas.dsf.service.ParallelServiceInfo;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/** calls to services of another node (a child JVM) over the DSF TCP protocol */
public class RemoteCallTest {

    /**
     * Each address gets its own free port when the class loads; nodes listen at WHITE_LISTED and
     * BLACK_LISTED only while whiteAndBlackListsRefuseConnections runs.
     */
    private static final String REMOTE = "127.0.0.1:" + DsfTestSupport.freePort();

    private static final String WHITE_LISTED = "127.0.0.1:" + DsfTestSupport.freePort();

    private static final String BLACK_LISTED = "127.0.0.1:" + DsfTestSupport.freePort();

    /** a server that never accepts: once its queue is full, connects to it get no answer */
    private static ServerSocket silent;

    private static Process node;

    private static FileSystemXmlApplicationContext importers;

    @BeforeClass
    public static void start() throws Exception {
        DsfTestSupport.start();
        node = DsfTestSupport.startNode(REMOTE, "dsf.protocol.tcp.heartbeat.interval=1");
        // A backlog of 1 and no accept calls: completed connects pile up until the queue is full,
        // which clientWhoseConnectTimesOutIsClosed relies on.
        silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // importer leaves each element open, so a nested element can be added before the closing
        // tag; only slow on remote.calculator gets a 300 ms timeout.
        importers = DsfTestSupport.importers(
            importer("remoteCalculator", "remote.calculator", REMOTE) + "<dsf:method name='slow' timeout='300'/></dsf:importer>",
            importer("sharedCalculator", "remote.shared", REMOTE) + "</dsf:importer>",
            importer("deadCalculator", "remote.dead", DsfTestSupport.DEAD_ADDRESS) + "</dsf:importer>",
            importer("whiteCalculator", "remote.white", WHITE_LISTED) + "</dsf:importer>",
            importer("blackCalculator", "remote.black", BLACK_LISTED) + "</dsf:importer>",
            importer("silentCalculator", "remote.silent", "127.0.0.1:" + silent.getLocalPort()) + "</dsf:importer>");
        // Hands the importer beans to DSF so the service names resolve to the configured
        // addresses.
        ServiceRegistryAPI.importerServiceByContext(importers);
    }

    static String importer(String name, String service, String address) {
        // Every importer uses the Calculator interface and a 3000 ms timeout; the caller must
        // close the element.
        return "<dsf:importer name='" + name + "' service-name='" + service
            + "' interface='com.huawei.openas.dsf.Calculator' timeout='3000' service-address='" + address + "'>";
    }

    @AfterClass
    public static void stop() throws Exception {
        // Passing null unregisters the importers before their context closes; the thread's DSF
        // context is cleared last so no attribute leaks into later tests.
        ServiceRegistryAPI.importerServiceByContext(null);
        importers.close();
        DsfTestSupport.stopNode(node);
        silent.close();
        DSFContext.remove();
    }

    private static Calculator client(String name) {
        return (Calculator) importers.getBean(name);
    }

    @Test
    public void syncCallsReachTheOtherNode() throws Exception {
        // The same service is reached three ways: the proxy bean, CommonInvoker by service name,
        // and CommonInvokerImpl, which returns the whole reply message with its headers.
        assertEquals(5, client("remoteCalculator").add(2, 3));
        assertEquals(9, (int) CommonInvoker.<Integer>invokeMessage("remote.calculator", "add", new Object[] {4, 5}));
        IMessage reply = CommonInvokerImpl.invokeMessage(null, "remote.calculator", null, "add", new Object[] {1, 1}, 0,
            ServiceType.DSF);
        assertEquals(2, reply.getPayload());
        // The child's RecordingHandler.onSendResponse wrote this attachment, so attachments set on
        // the serving side come back with the reply.
        assertEquals("rc-add", reply.getHeaders().getAttachValue("retCode"));
    }

    @Test
    public void failuresAndContextCrossTheWire() throws Exception {
        try {
            // The provider's ArithmeticException arrives at the caller as itself, not wrapped.
            client("remoteCalculator").divide(1, 0);
            throw new AssertionError();
        } catch (ArithmeticException e) {
            // the provider's own exception
        }
        // Asking for an operation the service does not offer gives the same code the local tests
        // get for a missing method.
        assertCode("405188341", () -> CommonInvoker.invokeMessage("remote.calculator", "power", new Object[] {1}));
        DSFContext.getContext().setAttribute("local", "l1");
        // The attribute type decides what crosses to the provider: plain and REMOTE attributes
        // arrive, LOCAL_MANUAL does not, so context returns null for it.
        DSFContext.getContext().setAttribute("remote", "r1", ImplicitArgsType.REMOTE);
        DSFContext.getContext().setAttribute("manual", "m1", ImplicitArgsType.LOCAL_MANUAL);
        Calculator calculator = client("remoteCalculator");
        assertEquals("l1", calculator.context("local"));
        assertEquals("r1", calculator.context("remote"));
        assertNull(calculator.context("manual"));
        // The context is bound to the thread, so these attributes are removed before other tests
        // run on it.
        DSFContext.remove();
    }

    @Test
    public void asyncAndBatchCallsReachTheOtherNode() throws Exception {
        BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(1);
        // The callback puts the reply into a one-slot queue, and poll waits up to 10 s for it.
        CommonInvoker.sendMessage("remote.calculator", "add", new Object[] {3, 4}, replies::add);
        assertEquals(7, replies.poll(10, TimeUnit.SECONDS).getResult());
        ParallelServiceInfo entry = new ParallelServiceInfo("remote.calculator", "context", new Object[] {"key"});
        // The attribute set on the batch entry reaches the provider, whose context("key") returns
        // "batch"; the results come back in entry order.
        entry.setAttribute("key", "batch");
        Object[] results = ParallelInvoker.sendService(new ParallelServiceInfo[] {
            new ParallelServiceInfo("remote.calculator", "add", new Object[] {1, 2}), entry}).get(10, TimeUnit.SECONDS);
        assertArrayEquals(new Object[] {3, "batch"}, results);
    }

    @Test
    public void servingNodeRunsEachServiceInItsPool() throws Exception {
        // remote.calculator was published with the pool testPool and remote.shared with no pool,
        // so the result of slow must start with each pool's thread prefix.
        assertTrue(client("remoteCalculator").slow(0).startsWith("testPool-"));
        assertTrue(client("sharedCalculator").slow(0).startsWith("dsf-pool-"));
    }

    @Test
    public void unreachableAndLateRepliesFail() throws Exception {
        // Nothing listens at the dead address; slow(2000) outlasts the 300 ms method timeout and
        // fails with another code; the add that follows shows the connection still works.
        assertCode("405188407", () -> client("deadCalculator").add(1, 1));
        assertCode("405188101", () -> client("remoteCalculator").slow(2000));
        assertEquals(2, client("remoteCalculator").add(1, 1));
    }

    @Test
    public void clientWhoseConnectTimesOutIsClosed() throws Exception {
        List<Socket> queued = new ArrayList<Socket>();
        try {
            // Fills the silent server's queue: each completed connect takes a slot, and the first
            // connect that times out after 300 ms shows the queue is full; eight sockets is the
            // upper bound.
            while (queued.size() < 8) {
                Socket socket = new Socket();
                try {
                    socket.connect(silent.getLocalSocketAddress(), 300);
                    queued.add(socket);
                } catch (SocketTimeoutException e) {
                    socket.close();
                    break;
                }
            }
            // The DSF client cannot connect to the full queue, so the call fails with the same
            // code as an unreachable address.
            assertCode("405188407", () -> client("silentCalculator").add(1, 1));
            // Accepting and closing each queued socket empties the queue, so any connect the
            // client left pending would now complete.
            for (int i = 0; i < queued.size(); i++) {
                silent.accept().close();
            }
            // the queue has room again: a connect still pending would now be accepted
            silent.setSoTimeout(4000);
            // accept waits up to the 4 s set above; timing out shows the client abandoned its
            // connect instead of leaving it pending.
            try (Socket late = silent.accept()) {
                fail("the client of the timed-out connect still connected");
            } catch (SocketTimeoutException e) {
                // it was closed
            }
        } finally {
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }

    @Test
    public void idleConnectionGetsHeartbeatsAndASilentOneCloses() throws Exception {
        // A raw socket bypasses DSF on this side, so the node sees a peer that sends nothing after
        // its first frame.
        String[] hostPort = REMOTE.split(":");
        try (Socket socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
            socket.setSoTimeout(8000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            long sent = System.nanoTime();
            // Writes a five-byte frame and expects the same five bytes from the node; read may
            // return fewer bytes, so the loop gathers until all five arrive.
            out.write(new byte[] {0, 0, 0, 1, 1});
            out.flush();
            byte[] frame = new byte[5];
            int read = 0;
            while (read < 5) {
                read += in.read(frame, read, 5 - read);
            }
            assertArrayEquals(new byte[] {0, 0, 0, 1, 1}, frame);
            // the first frame is the node's own, sent after a second idle, not an answer
            assertTrue(System.nanoTime() - sent > TimeUnit.MILLISECONDS.toNanos(500));
            // Reads until the node closes the connection (read returns -1) or 6 s have passed.
            while (in.read() >= 0 && System.nanoTime() - sent < TimeUnit.SECONDS.toNanos(6)) {
                // more heartbeats, until the node gives up on this silent peer
            }
            // heartbeat interval 1 s times the default lost count 3
            long silentMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - sent);
            // A close after about 3 s passes; if the node never closes, the loop stops at 6 s and
            // the upper bound fails.
            assertTrue(silentMillis + " ms", silentMillis > 2500 && silentMillis < 6000);
        }
    }

    @Test
    public void handlerEventsOverTcpNameProtocolAndAddresses() throws Exception {
        // This call is made before the list is cleared, so events from setting up the connection
        // are not among those checked.
        client("remoteCalculator").handlerEvents();
        synchronized (RecordingHandler.EVENTS) {
            RecordingHandler.EVENTS.clear();
        }
        assertEquals(5, client("remoteCalculator").add(2, 3));
        assertCode("405188341", () -> CommonInvoker.invokeMessage("remote.calculator", "power", new Object[] {1}));
        // The serving node's events live in the other JVM, so handlerEvents returns them as the
        // call's result.
        List<String> served = client("remoteCalculator").handlerEvents();
        for (String operation : new String[] {"add", "power"}) {
            // The call suffix holds the service, the operation, the group "default", the protocol
            // "dsf" and then an address: the child's address on the sending side and the caller's
            // address on the serving side.
            String call = ":remote.calculator:" + operation + ":default:dsf:";
            RecordingHandler.assertOnce(RecordingHandler.EVENTS, "onSendRequest", call + REMOTE);
            RecordingHandler.assertOnce(RecordingHandler.EVENTS, "onReceiveResponse", call + REMOTE);
            String received = "intercepter-handler:onReceiveRequest" + call;
            String caller = served.stream().filter(event -> event.startsWith(received)).findFirst()
                .orElseThrow(() -> new AssertionError(received + " in " + served)).substring(received.length());
            // On the serving side the address is the caller's own loopback port, which must differ
            // from REMOTE.
            assertTrue(caller, caller.matches("127\\.0\\.0\\.1:\\d+") && !caller.equals(REMOTE));
            RecordingHandler.assertOnce(served, "onReceiveRequest", call + caller);
            RecordingHandler.assertOnce(served, "onSendResponse", call + caller);
        }
    }

    @Test
    public void nodeOnATakenAddressReportsIt() throws Exception {
        StringBuilder log = new StringBuilder();
        try (ServerSocket taken = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            // The child cannot bind the taken port but still prints READY, so startNode returns
            // and stopNode ends it; its output up to READY stays in log.
            DsfTestSupport.stopNode(DsfTestSupport.startNode(log, "127.0.0.1:" + taken.getLocalPort()));
        }
        // The bind failure and its code must both appear in the child's output.
        assertTrue(log.toString(), log.indexOf("405180812") >= 0 && log.indexOf("BindException") >= 0);
    }

    @Test
    public void whiteAndBlackListsRefuseConnections() throws Exception {
        Process white = DsfTestSupport.startNode(WHITE_LISTED, "dsf.protocol.tcp.whitelist=127.0.0.2");
        Process black = DsfTestSupport.startNode(BLACK_LISTED, "dsf.protocol.tcp.blacklist=127.0.0.1");
        try {
            assertCode("405188407", () -> client("whiteCalculator").add(1, 1));
            assertCode("405188407", () -> client("blackCalculator").add(1, 1));
        } finally {
            DsfTestSupport.stopNode(white);
            DsfTestSupport.stopNode(black);
        }
    }
}
