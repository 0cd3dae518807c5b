/*
 * Checks the in-process DSF node: registering, publishing and unregistering local services, the
 * invoke overloads of CommonInvoker, error codes, version parsing, configuration values, helper
 * classes, and stopping and restarting the framework. assertCode and options are shared with the
 * other test classes through static imports. Every test uses the node started in setup.
 * destroyClosesAndInitStartsAgain stops that node and starts it again, so later tests rely on that
 * restart.
 */
package com.huawei.openas.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.csc.usf.adapter.dsf.DSFServiceEngine;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.invoker.ServiceInvokeAttributes;
import com.huawei.openas.dsf.commons.BeanUtils;
import com.huawei.openas.dsf.commons.TraceLinkUtil;
import com.huawei.openas.dsf.config.DSFConfig;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.service.Behaviors;
import com.huawei.openas.dsf.service.MockService;
import com.huawei.openas.dsf.service.ServiceInfo;
import com.huawei.openas.dsf.service.ServiceRegistryOptions;
import com.huawei.openas.dsf.service.ServiceVersion;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartupAndInvokeTest {

    @BeforeClass
    public static void start() {
        DsfTestSupport.start();
    }

    /**
     * Fails if the call returns normally or throws anything other than a DSFException. The
     * AssertionError from fail is an Error, so the Exception clause does not catch it.
     */
    static void assertCode(String code, Callable call) {
        try {
            call.run();
            fail("expected " + code);
        } catch (DSFException e) {
            assertEquals(code, e.getExceptionCode());
        } catch (Exception e) {
            throw new AssertionError("expected DSFException " + code, e);
        }
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so lambdas that call the API and
     * references such as DSFStartup::init fit.
     */
    interface Callable {
        void run() throws Exception;
    }

    static ServiceRegistryOptions options(Behaviors behavior, String... methods) {
        ServiceRegistryOptions options = new ServiceRegistryOptions();
        options.setBehavior(behavior);
        // The method names go into a set, so duplicates collapse and order is lost.
        options.setMethods(new HashSet<String>(Arrays.asList(methods)));
        return options;
    }

    @Test
    public void publishedObjectAnswersEveryInvokeOverload() throws Exception {
        // Registered with group grp and version 1.2, which the server definition later reports as
        // 1.2.0.
        assertTrue(ServiceRegistryAPI.registerServiceByInstance("grp", "calc.overloads", "1.2", new CalculatorImpl(), null));
        assertEquals(3, (int) CommonInvoker.<Integer>invokeMessage("calc.overloads", "add", new Object[] {1, 2}));
        // The overloads add, in turn, a group, a version written as "1.2.0", and a timeout of 500
        // ms; all reach the same service.
        assertEquals(5, (int) CommonInvoker.<Integer>invokeMessage("grp", "calc.overloads", "add", new Object[] {2, 3}));
        assertEquals(7, (int) CommonInvoker.<Integer>invokeMessage("grp", "calc.overloads", "add", "1.2.0", new Object[] {3, 4}));
        assertEquals(9, (int) CommonInvoker.<Integer>invokeMessage("grp", "calc.overloads", "add", new Object[] {4, 5}, 500));
        ServiceInvokeAttributes attributes = new ServiceInvokeAttributes();
        attributes.setGroup("grp");
        attributes.setTimeout(500);
        assertEquals(11, (int) CommonInvoker.<Integer>invokeMessage("calc.overloads", "add", new Object[] {5, 6}, attributes));
        // The cast selects the attributes overload; a null attributes object is accepted.
        assertEquals(1, (int) CommonInvoker.<Integer>invokeMessage("calc.overloads", "add", new Object[] {0, 1}, (ServiceInvokeAttributes) null));
        assertEquals("1.2.0", ((ServiceInfo) DSFServiceEngineHolder.serverDefinition("calc.overloads")).getVersion());
    }

    @Test
    public void registerByClassNameThenUnregister() throws Exception {
        assertTrue(ServiceRegistryAPI.registerService("calc.byname", CalculatorImpl.class.getName(), null));
        assertEquals(4, (int) CommonInvoker.<Integer>invokeMessage("calc.byname", "divide", new Object[] {8, 2}));
        assertTrue(ServiceRegistryAPI.unregisterService("calc.byname"));
        // A second unregister returns false, and calls afterwards fail with the unknown-service
        // code.
        assertFalse(ServiceRegistryAPI.unregisterService("calc.byname"));
        assertCode("405188402", () -> CommonInvoker.invokeMessage("calc.byname", "divide", new Object[] {8, 2}));
    }

    @Test
    public void publishWithClassLoaderMapsItUntilUnpublish() throws Exception {
        ServiceInfo info = new ServiceInfo();
        info.setServiceName("calc.loader");
        ClassLoader loader = new URLClassLoader(new URL[0]);
        assertTrue(ServiceRegistryAPI.publish(info, new CalculatorImpl(), loader));
        // publish fills in defaults on the passed info object: group "default" and version
        // "0.0.0".
        assertEquals("default", info.getGroup());
        assertEquals("0.0.0", info.getVersion());
        // The class loader stays mapped to the service name until unpublish removes it.
        assertSame(loader, com.huawei.csc.usf.framework.service.ClassLoaderManager.getInstance().getClassLoaderByServiceName("calc.loader"));
        assertEquals(2, (int) CommonInvoker.<Integer>invokeMessage("calc.loader", "add", new Object[] {1, 1}));
        assertTrue(ServiceRegistryAPI.unpublish(info));
        assertNull(com.huawei.csc.usf.framework.service.ClassLoaderManager.getInstance().getClassLoaderByServiceName("calc.loader"));
    }

    @Test
    public void includeAndExcludeListsLimitTheMethods() throws Exception {
        // INCLUDED exposes only the listed methods and EXCLUDED all but them; calling a hidden
        // method fails with the missing-method code.
        ServiceRegistryAPI.registerServiceByInstance("calc.include", new CalculatorImpl(), options(Behaviors.INCLUDED, "add"));
        ServiceRegistryAPI.registerServiceByInstance("calc.exclude", new CalculatorImpl(), options(Behaviors.EXCLUDED, "add"));
        assertEquals(3, (int) CommonInvoker.<Integer>invokeMessage("calc.include", "add", new Object[] {1, 2}));
        assertCode("405188341", () -> CommonInvoker.invokeMessage("calc.include", "divide", new Object[] {4, 2}));
        assertCode("405188341", () -> CommonInvoker.invokeMessage("calc.exclude", "add", new Object[] {1, 2}));
        assertEquals(2, (int) CommonInvoker.<Integer>invokeMessage("calc.exclude", "divide", new Object[] {4, 2}));
        assertEquals(Arrays.asList("add"), ((ServiceInfo) DSFServiceEngineHolder.serverDefinition("calc.include")).getMethods());
    }

    @Test
    public void errorCodesOfTheCall() throws Exception {
        ServiceRegistryAPI.registerServiceByInstance("calc.errors", new CalculatorImpl(), null);
        assertCode("405188002", () -> CommonInvoker.invokeMessage("", "add", new Object[] {1, 2}));
        assertCode("405188002", () -> CommonInvoker.invokeMessage("calc.errors", null, new Object[] {1, 2}));
        assertCode("405188402", () -> CommonInvoker.invokeMessage("calc.unknown", "add", new Object[] {1, 2}));
        assertCode("405188341", () -> CommonInvoker.invokeMessage("calc.errors", "multiply", new Object[] {1, 2}));
        try {
            CommonInvoker.invokeMessage("calc.errors", "divide", new Object[] {1, 0});
            fail();
        } catch (ArithmeticException e) {
            // the provider's own exception
        }
    }

    @Test
    public void versionsAreNormalised() {
        // Each part is parsed as a number and padded to at least three parts: "1" becomes "1.0.0",
        // " 2.01 " is trimmed and 01 read as 1, giving "2.1.0"; four parts are kept as they are.
        assertEquals("1.0.0", new ServiceVersion("1").toString());
        assertEquals("2.1.0", new ServiceVersion(" 2.01 ").toString());
        assertEquals("1.2.3.4", new ServiceVersion("1.2.3.4").toString());
        try {
            new ServiceVersion("1.x");
            fail();
        } catch (NumberFormatException e) {
            // not a version
        }
    }

    @Test
    public void configIsReadFromGlobalProperties() {
        assertEquals(3000, DSFConfig.getTimeout());
        assertEquals("dsf", DSFConfig.getDefaultProtocol());
        assertEquals(DsfTestSupport.LOCAL_ADDRESS, DSFConfig.getTcpListenAddr());
        // These keys come from the global properties; typed values arrive converted (42 as a
        // number, an address as an InetSocketAddress), and a missing key gives "" rather than
        // null.
        assertEquals(42, DSFConfig.getProperty("test.number"));
        assertEquals(new InetSocketAddress("127.0.0.1", 9000), DSFConfig.getProperty("test.address"));
        assertEquals("hello", DSFConfig.getProperty("test.text"));
        assertEquals("", DSFConfig.getProperty("test.absent"));
    }

    @Test
    public void listenAddressKeepsAConfiguredHostName() throws Exception {
        // The listen address is cached in the DSFConfig instance; clearing the field makes the
        // next call read the system property again, and finally restores both for other tests.
        java.lang.reflect.Field cached = DSFConfig.class.getDeclaredField("tcpListenAddr");
        cached.setAccessible(true);
        cached.set(DSFConfig.get(), null);
        System.setProperty("dsf.protocol.tcp.address", "localhost:9000");
        try {
            // A host name is kept as written, not replaced by an IP address.
            assertEquals("localhost:9000", DSFConfig.getTcpListenAddr());
        } finally {
            System.setProperty("dsf.protocol.tcp.address", DsfTestSupport.LOCAL_ADDRESS);
            cached.set(DSFConfig.get(), null);
        }
    }

    @Test
    public void platformHelpersWork() throws Exception {
        assertTrue(BeanUtils.getBean("calculatorImpl") instanceof CalculatorImpl);
        assertTrue(BeanUtils.getBean("testPool", ExecutePool.class) instanceof ExecutePool);
        assertTrue(BeanUtils.getBeansOfType(ExecutePool.class).containsKey("testPool"));
        assertTrue(TraceLinkUtil.setExtendInfo("info"));
        assertTrue(TraceLinkUtil.setHasComparedTrace(true));
        ServiceInfo info = new ServiceInfo();
        info.setMockService("force:return:empty");
        // "force:return:empty" is split into a policy and a treatment; a blank string leaves no
        // mock at all.
        assertEquals(MockService.POLICY_FOURCE, info.getMockService().getPolicy());
        assertEquals(MockService.TREATMENT_RETURN, info.getMockService().getTreatment());
        info.setMockService(" ");
        assertNull(info.getMockService());
        DefaultSystemConfig config = new DefaultSystemConfig();
        assertSame(config, new DSFServiceEngine(config).getSystemConfig());
        ExecutePool pool = new ExecutePool(1, 2, 10, 4, 0, false);
        CountDownLatch ran = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            // All three tasks must run within 5 s; the pool is closed afterwards.
            pool.execute(ran::countDown);
        }
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        pool.close();
    }

    @Test
    public void destroyClosesAndInitStartsAgain() throws Exception {
        // Calling destroy on an already stopped node does not throw.
        DSFStartup.destroy();
        DSFStartup.destroy();
        // A class path entry with an extra Spring file under META-INF/spring makes init, run with
        // this loader as the thread's context class loader, fail with the asserted code.
        java.nio.file.Path app = java.nio.file.Files.createTempDirectory("broken-app");
        java.nio.file.Path spring = java.nio.file.Files.createDirectories(app.resolve("META-INF/spring"));
        java.nio.file.Files.write(spring.resolve("broken.xml"), "<beans/>".getBytes("UTF-8"));
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {app.toUri().toURL()}, original));
        try {
            assertCode("405188700", DSFStartup::init);
        } finally {
            Thread.currentThread().setContextClassLoader(original);
        }
        // Starts the node again through DsfTestSupport, so later tests in this JVM find it running
        // at the same address.
        DsfTestSupport.start();
        ServiceRegistryAPI.registerServiceByInstance("calc.restart", new CalculatorImpl(), null);
        assertEquals(3, (int) CommonInvoker.<Integer>invokeMessage("calc.restart", "add", new Object[] {1, 2}));
    }
}
