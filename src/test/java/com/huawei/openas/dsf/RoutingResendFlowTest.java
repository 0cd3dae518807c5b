/*
 * Tests how a call chooses among the addresses of an importer, when a failed call is tried again
 * on the next address, and how flow limits refuse calls. Each importer lists unreachable addresses
 * before the local one, and its service is also registered in this JVM. A call therefore succeeds
 * only when the router or the fail policy leads it to the local instance. Further tests change
 * concurrency limits at run time, which are also written to the dynamicProperties resource. Others
 * check per-second thresholds of tps.calculator and the error codes of limit changes that fail.
 */
package com.huawei.openas.dsf;

import static com.huawei.openas.dsf.StartupAndInvokeTest.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.csc.usf.adapter.dsf.cluster.DsfFailFastCluster;
import com.huawei.csc.usf.adapter.dsf.cluster.DsfFailOverCluster;
import com.huawei.csc.usf.adapter.dsf.cluster.DsfFailResendCluster;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.DefaultMethodDefinition;
import com.huawei.csc.usf.framework.USFStartup;
import com.huawei.csc.usf.framework.cluster.AbstractResendHandler;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.dynamic.api.FlowControlThresholdModifier;
import com.huawei.openas.dsf.dynamic.impl.FlowControlThresholdModifierImpl;
import com.huawei.openas.dsf.service.ServiceInfo;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class RoutingResendFlowTest {

    private static final String DEAD = DsfTestSupport.DEAD_ADDRESS;

    /**
     * A second unreachable address on its own port, so an importer can list more than one dead
     * address.
     */
    private static final String DEAD2 = "127.0.0.1:" + DsfTestSupport.freePort();

    private static final String LOCAL = DsfTestSupport.LOCAL_ADDRESS;

    private static FileSystemXmlApplicationContext importers;

    @BeforeClass
    public static void start() throws Exception {
        DsfTestSupport.start();
        // Candidates run from dead addresses to LOCAL: withinTimes has two dead addresses before
        // LOCAL and pastTimes three. The router names refer to beans of the application
        // configuration.
        importers = DsfTestSupport.importers(
            importer("failover", "failover", DEAD + "," + LOCAL, ""),
            importer("failresend", "failresend", DEAD + "," + LOCAL, ""),
            importer("failfast", "failfast", DEAD + "," + LOCAL, ""),
            importer("nopolicy", "", DEAD + "," + LOCAL, ""),
            importer("withinTimes", "failover", DEAD + "," + DEAD2 + "," + LOCAL, ""),
            importer("pastTimes", "failover", DEAD + "," + DEAD2 + "," + DEAD + "," + LOCAL, ""),
            importer("routedLocal", "", DEAD + "," + LOCAL, "localRouter"),
            importer("routedAll", "failover", DEAD + "," + LOCAL, "allRouter"),
            importer("routedNone", "", DEAD + "," + LOCAL, "noRouter"));
        ServiceRegistryAPI.importerServiceByContext(importers);
    }

    private static String importer(String service, String policy, String addresses, String router) {
        // As a side effect of building the XML, a local instance is registered under the same
        // name, so every importer has a provider in this JVM.
        ServiceRegistryAPI.registerServiceByInstance("rr." + service, new CalculatorImpl(), null);
        // An empty fail-policy or router is written as an empty attribute, not left out.
        return "<dsf:importer name='" + service + "' service-name='rr." + service + "' interface='"
            + Calculator.class.getName() + "' fail-policy='" + policy + "' router='" + router
            + "' service-address='" + addresses + "'/>";
    }

    @AfterClass
    public static void stop() {
        ServiceRegistryAPI.importerServiceByContext(null);
        importers.close();
    }

    private static Calculator client(String name) {
        return (Calculator) importers.getBean(name);
    }

    @Test
    public void routerChoosesTheInstance() throws Exception {
        assertEquals(3, client("routedLocal").add(1, 2));
        // The router was offered both instances, the remote one as protocol dsf and the local one
        // as injvm; sorting makes the check independent of their order.
        assertEquals(Arrays.asList("dsf", "injvm"), sortedOffered());
        assertEquals(3, client("routedAll").add(1, 2));
        // A router that returns null leaves no instance, which fails with the same code as an
        // unknown service.
        assertCode("405188402", () -> client("routedNone").add(1, 2));
    }

    private static java.util.List<String> sortedOffered() {
        synchronized (PickingRouter.OFFERED) {
            java.util.List<String> offered = new java.util.ArrayList<String>(PickingRouter.OFFERED);
            java.util.Collections.sort(offered);
            return offered;
        }
    }

    @Test
    public void failoverAndFailresendReachTheNextCandidate() throws Exception {
        assertEquals(3, client("failover").add(1, 2));
        assertEquals(3, client("failresend").add(1, 2));
        assertEquals(3, client("withinTimes").add(1, 2));
        // failover gets past two dead addresses to LOCAL but not past three, so its further
        // attempts cover two failures and no more.
        assertCode("405188407", () -> client("pastTimes").add(1, 2));
        // failfast and an empty policy stop at the first dead address.
        assertCode("405188407", () -> client("failfast").add(1, 2));
        assertCode("405188407", () -> client("nopolicy").add(1, 2));
    }

    @Test
    public void clustersResendOnlyClientCallsWithTheirCodes() {
        // The second Context argument marks the server side; only client-side contexts are resent.
        Context client = new Context(ServiceType.DSF, false, null, null, null);
        Context server = new Context(ServiceType.DSF, true, null, null, null);
        for (AbstractResendHandler cluster : new AbstractResendHandler[] {new DsfFailOverCluster(), new DsfFailResendCluster()}) {
            // On the client, each of these three codes leads to a resend; a timeout code, a
            // non-DSF exception and null do not.
            for (String code : new String[] {"405188402", "405188407", "405188404"}) {
                assertTrue(cluster.isResend(new DSFException(code), client));
                assertFalse(cluster.isResend(new DSFException(code), server));
            }
            assertFalse(cluster.isResend(new DSFException("405188101"), client));
            assertFalse(cluster.isResend(new IllegalStateException(), client));
            assertFalse(cluster.isResend(null, client));
        }
        assertFalse(new DsfFailFastCluster().isResend(new DSFException("405188407"), client));
    }

    @Test
    public void limitsSetAtRunTimeHoldAndAreSaved() throws Exception {
        ServiceInfo info = new ServiceInfo();
        info.setServiceName("flow.service");
        info.addMethodDefinition("slow", new DefaultMethodDefinition());
        // Defining the slow method gives the method-level limit a definition to hold its value.
        ServiceRegistryAPI.publish(info, new CalculatorImpl());
        // The file found on the test class path is where a limit change is saved, as a line such
        // as flow.service.executes=1.
        File settings = new File(getClass().getResource("/dynamicProperties.properties").toURI());
        try {
            FlowControlThresholdModifier.setServiceExecuteLimit("flow.service", 1);
            assertTrue(Files.readAllLines(settings.toPath(), StandardCharsets.UTF_8).contains("flow.service.executes=1"));
            // With a limit of 1, the running slow call blocks a concurrent add.
            assertSecondCallRefused("add");
            // 0 lifts the service limit, so afterwards only slow is limited and add runs again.
            FlowControlThresholdModifier.setServiceExecuteLimit("flow.service", 0);
            FlowControlThresholdModifier.setMethodExecuteLimit("flow.service", "slow", 1);
            assertEquals("1", info.getMethodDefinition("slow").getExecutes());
            assertSecondCallRefused("slow");
            assertEquals(2, (int) CommonInvoker.<Integer>invokeMessage("flow.service", "add", new Object[] {1, 1}));
        } finally {
            // Reset in finally so a failing assertion leaves no limit for other tests in the same
            // JVM.
            FlowControlThresholdModifier.setServiceExecuteLimit("flow.service", 0);
            FlowControlThresholdModifier.setMethodExecuteLimit("flow.service", "slow", 0);
        }
    }

    /** a slow call holds the one place; the call beside it is refused */
    private static void assertSecondCallRefused(String operation) throws Exception {
        BlockingQueue<Message> replies = new ArrayBlockingQueue<Message>(1);
        // slow(1500) holds the only slot for 1.5 s, and the 500 ms sleep lets it start before the
        // second call; its reply must then carry no throwable.
        CommonInvoker.sendMessage("flow.service", "slow", new Object[] {1500L}, replies::add);
        Thread.sleep(500);
        // slow takes one long and add two ints.
        Object[] args = "slow".equals(operation) ? new Object[] {0L} : new Object[] {1, 1};
        assertCode("405188404", () -> CommonInvoker.invokeMessage("flow.service", operation, args));
        assertEquals(null, replies.poll(5, TimeUnit.SECONDS).getThrowable());
    }

    @Test
    public void tpsThresholdsRefuseTheExtraCallsOfASecond() throws Exception {
        ServiceRegistryAPI.registerServiceByContext(null);
        // Aligning to a second boundary keeps the calls within one second: add admits four, and
        // the fifth is refused.
        startOfASecond();
        for (int i = 0; i < 4; i++) {
            assertEquals(3, (int) CommonInvoker.<Integer>invokeMessage("tps.calculator", "add", new Object[] {1, 2}));
        }
        assertCode("405188409", () -> CommonInvoker.invokeMessage("tps.calculator", "add", new Object[] {1, 2}));
        startOfASecond();
        // divide admits two per second. Its refusal does not stop add in the same second, and
        // after the next boundary divide works again.
        for (int i = 0; i < 2; i++) {
            assertEquals(2, (int) CommonInvoker.<Integer>invokeMessage("tps.calculator", "divide",
                new Object[] {4, 2}));
        }
        assertCode("405188409", () -> CommonInvoker.invokeMessage("tps.calculator", "divide", new Object[] {4, 2}));
        assertEquals(3, (int) CommonInvoker.<Integer>invokeMessage("tps.calculator", "add", new Object[] {1, 2}));
        startOfASecond();
        assertEquals(2, (int) CommonInvoker.<Integer>invokeMessage("tps.calculator", "divide", new Object[] {4, 2}));
    }

    private static void startOfASecond() throws InterruptedException {
        // Sleeps until 20 ms past the next whole second: at 12345 ms it sleeps 1000 - 345 + 20 =
        // 675 ms and wakes at 13020.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 20);
    }

    @Test
    public void limitChangesFailWithTheirCodes() throws Exception {
        ServiceRegistryAPI.registerServiceByInstance("flow.nokey", new CalculatorImpl(), null);
        // Each of these changes fails with the same code: an empty service name, a null method, an
        // unpublished service, and flow.nokey at service and at method level.
        assertCode("405188002", () -> FlowControlThresholdModifier.setServiceExecuteLimit("", 1));
        assertCode("405188002", () -> FlowControlThresholdModifier.setMethodExecuteLimit("flow.nokey", null, 1));
        assertCode("405188002", () -> FlowControlThresholdModifier.setServiceExecuteLimit("flow.unpublished", 1));
        assertCode("405188002", () -> FlowControlThresholdModifier.setServiceExecuteLimit("flow.nokey", 1));
        assertCode("405188002", () -> FlowControlThresholdModifier.setMethodExecuteLimit("flow.nokey", "add", 1));
        FlowControlThresholdModifierImpl modifier = (FlowControlThresholdModifierImpl) FlowControlThresholdModifierImpl.getInstance();
        // Without a service engine both setters fail with another code; finally puts back the
        // engine from USFStartup so later calls work.
        modifier.setServiceEngine(null);
        try {
            assertCode("405188004", () -> FlowControlThresholdModifier.setServiceExecuteLimit("flow.service", 1));
            assertCode("405188004", () -> FlowControlThresholdModifier.setMethodExecuteLimit("flow.service", "slow", 1));
        } finally {
            modifier.setServiceEngine(USFStartup.getServiceEngine());
        }
        // Registers flow.service again, so the next failure comes from saving the file, not from a
        // missing service.
        ServiceRegistryAPI.registerServiceByInstance("flow.service", new CalculatorImpl(), null);
        File settings = new File(getClass().getResource("/dynamicProperties.properties").toURI());
        File aside = new File(settings.getPath() + ".aside");
        // The settings file is moved aside and a directory takes its place, so saving cannot
        // write. The change fails, and the service's executes stays 0: a failed save leaves the
        // limit unchanged.
        assertTrue(settings.renameTo(aside));
        assertTrue(settings.mkdir());
        try {
            assertCode("405188601", () -> FlowControlThresholdModifier.setServiceExecuteLimit("flow.service", 3));
            assertEquals(0, ((ServiceInfo) DSFServiceEngineHolder.serverDefinition("flow.service")).getExecutes());
        } finally {
            // Removes the directory and moves the file back, so the file is restored even when an
            // assertion fails.
            assertTrue(settings.delete());
            assertTrue(aside.renameTo(settings));
        }
    }
}
