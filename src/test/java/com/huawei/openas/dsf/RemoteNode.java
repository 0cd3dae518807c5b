package com.huawei.openas.dsf;

import com.huawei.openas.dsf.service.ServiceInfo;
import com.huawei.openas.dsf.service.impl.ServiceRegistryAPI;

/**
 * Another node for the remote tests: starts DSF at its dsf.protocol.tcp.address, publishes
 * remote.calculator (in the pool testPool) and remote.shared and runs until its standard input closes.
 */
public final class RemoteNode {

    private RemoteNode() {
    }

    public static void main(String[] args) throws Exception {
        DSFStartup.init();
        ServiceInfo info = new ServiceInfo();
        info.setServiceName("remote.calculator");
        info.setExecutePool("testPool");
        ServiceRegistryAPI.publish(info, new CalculatorImpl());
        ServiceRegistryAPI.registerServiceByInstance("remote.shared", new CalculatorImpl(), null);
        System.out.println("READY");
        while (System.in.read() >= 0) {
            // wait for the parent to close our input
        }
        DSFStartup.destroy();
        System.exit(0);
    }
}
