/*
 * Looks up a service's server-side definition by name in the engine USFStartup holds; the private
 * constructor leaves only this static helper.
 */
package com.huawei.openas.dsf;

import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.USFStartup;

/** reads what the started engine holds */
final class DSFServiceEngineHolder {

    private DSFServiceEngineHolder() {
    }

    static ServiceDefinition serverDefinition(String service) {
        return USFStartup.getServiceEngine().getServerServiceDefinition().get(service);
    }
}
