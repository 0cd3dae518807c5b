package com.example.dsf;

import com.huawei.openas.dsf.CommonInvoker;
import com.huawei.openas.dsf.DSFStartup;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts DSF, publishes the plain object that META-INF/spring/example.xml exports, calls two of
 * its methods with CommonInvoker, prints what they return, and stops.
 */
public class ExampleApp {

    private static final Logger DSF_LOGS = Logger.getLogger("com.huawei");

    public interface Greeter {
        String greet(String name);

        int add(int a, int b);
    }

    public static class GreeterImpl implements Greeter {
        @Override
        public String greet(String name) {
            return "Hello, " + name + "!";
        }

        @Override
        public int add(int a, int b) {
            return a + b;
        }
    }

    public static void main(String[] args) throws Exception {
        DSF_LOGS.setLevel(Level.WARNING);
        // this node listens on a free loopback port; the setting overrides globalProperties
        try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("dsf.protocol.tcp.address", "127.0.0.1:" + probe.getLocalPort());
        }
        DSFStartup.init();
        try {
            ServiceRegistryAPI.registerServiceByContext(null);
            String greeting = CommonInvoker.invokeMessage("example.greeter", "greet", new Object[] {"DSF"});
            Integer sum = CommonInvoker.invokeMessage("example.greeter", "add", new Object[] {20, 22});
            System.out.println("greet(\"DSF\") = " + greeting);
            System.out.println("add(20, 22) = " + sum);
        } finally {
            DSFStartup.destroy();
        }
    }
}
