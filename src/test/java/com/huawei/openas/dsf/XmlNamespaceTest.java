/*
 * Checks that dsf XML definitions in a Spring context reach the service engine: exporter
 * attributes must show up on the published service definition, and importer beans must reach that
 * exporter. The @BeforeClass method starts the support environment and runs the importer and
 * exporter registration with a null context; the importer tests depend on that registration. The
 * last test swaps the client definitions for ones built from another context, then restores them
 * in finally, because JUnit may run the other tests after it.
 */
package com.huawei.openas.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.csc.usf.adapter.dsf.pojo.DSFPojoServer;
import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.USFStartup;
import com.huawei.openas.dsf.commons.BeanUtils;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.service.ServiceInfo;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class XmlNamespaceTest {

    @BeforeClass
    public static void start() {
        DsfTestSupport.start();
        ServiceRegistryAPI.importerServiceByContext(null);
        ServiceRegistryAPI.registerServiceByContext(null);
    }

    @Test
    public void exporterValuesStandOnThePublishedService() {
        ServiceInfo info = (ServiceInfo) DSFServiceEngineHolder.serverDefinition("xml.calculator");
        DSFPojoServer server = BeanUtils.getBean("xml.calculator", DSFPojoServer.class);
        // The holder returns the very definition object that the exporter bean holds, so
        // assertSame checks identity, not equal values.
        assertSame(info, server.getServiceDefinition());
        assertSame(BeanUtils.getBean("calculatorImpl"), server.getRef());
        assertEquals("g1", info.getGroup());
        assertEquals("1.2.0", info.getVersion());
        assertEquals(5, info.getExecutes());
        assertEquals("testPool", info.getExecutePool());
        assertEquals("100", info.getThreshold());
        // Method-level values come back as strings, while the service-level executes is an int.
        assertEquals("3", info.getMethodDefinition("add").getExecutes());
        assertEquals("10", info.getMethodDefinition("add").getThreshold());
        assertEquals("20", info.getMethodDefinition("slow").getExecutes());
        // The test does not rely on the order of getMethods, so it compares a sorted copy.
        assertEquals(Arrays.asList("add", "context", "divide", "handlerEvents", "slow"), sorted(info.getMethods()));
    }

    @Test
    public void exporterDefaultsAndPlaceholderOrder() {
        ServiceInfo info = (ServiceInfo) DSFServiceEngineHolder.serverDefinition("xml.byclass");
        // Only the type of the ref is checked, because this exporter's ref is not compared with a
        // named bean.
        assertTrue(((DSFPojoServer) BeanUtils.getBean("xml.byclass")).getRef() instanceof CalculatorImpl);
        assertEquals("default", info.getGroup());
        assertEquals("0.0.0", info.getVersion());
        assertEquals(7, info.getExecutes());
        assertEquals("zk", info.getRegistry());
    }

    @Test
    public void importerBeanCallsTheExporter() throws Exception {
        Calculator client = (Calculator) BeanUtils.getBean("xmlCalculatorClient");
        assertEquals(5, client.add(2, 3));
        // The reply must begin with testPool, the execute pool that the first test reads from this
        // exporter.
        assertTrue(client.slow(0).startsWith("testPool-"));
        try {
            // AssertionError is not a DSFException, so it escapes the catch below and fails the
            // test if the call returns normally.
            client.slow(2000);
            throw new AssertionError("the method's own timeout holds");
        } catch (DSFException e) {
            assertEquals("405188101", e.getExceptionCode());
        }
        ServiceDefinition definition = USFStartup.getServiceEngine().getClientServiceDefinition().get("xml.calculator");
        assertEquals(2000L, definition.getTimeout());
        assertEquals("2", definition.getSerialization());
        assertEquals("dsf_default", definition.getRegistry());
    }

    @Test
    public void importersOfAnotherContextReplaceTheMapping() throws Exception {
        FileSystemXmlApplicationContext ctx = DsfTestSupport.importers(
            "<dsf:importer name='other' service-name='xml.other' interface='com.huawei.openas.dsf.Calculator' registry='reg'/>");
        try {
            ServiceRegistryAPI.importerServiceByContext(ctx);
            ServiceDefinition definition = USFStartup.getServiceEngine().getClientServiceDefinition().get("xml.other");
            assertEquals("default", definition.getGroup());
            assertEquals("", definition.getVersion());
            assertEquals(0L, definition.getTimeout());
            assertEquals("reg", definition.getRegistry());
            // Importing from the other context replaces the whole client map: the start-up entry
            // xml.calculator is gone rather than kept beside xml.other.
            assertNull(USFStartup.getServiceEngine().getClientServiceDefinition().get("xml.calculator"));
        } finally {
            // This runs even when an assertion fails, so the start-up import is repeated before
            // any later test and the extra context is then closed.
            ServiceRegistryAPI.importerServiceByContext(null);
            ctx.close();
        }
    }

    private static List<String> sorted(List<String> methods) {
        // The list is copied before sorting so that the list passed in keeps its order.
        List<String> copy = new ArrayList<String>(methods);
        Collections.sort(copy);
        return copy;
    }
}
