package com.huawei.openas.dsf;

import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.route.ServiceAddresses;
import com.huawei.openas.dsf.route.ServiceRouter;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/** a router bean: mode injvm keeps this node, all keeps every instance, none finds nothing */
public class PickingRouter implements ServiceRouter {

    /** the protocols of the instances the last call offered */
    public static final List<String> OFFERED = new ArrayList<String>();

    private String mode;

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public List<ServiceInfo> findService(Message message, ServiceAddresses addresses) {
        List<ServiceInfo> all = addresses.getAllServiceInfo(message.getServiceName());
        synchronized (OFFERED) {
            OFFERED.clear();
            for (ServiceInfo info : all) {
                OFFERED.add(info.getProtocol());
            }
        }
        if ("injvm".equals(mode)) {
            return addresses.getLocalService(message.getServiceName());
        }
        return "all".equals(mode) ? all : null;
    }
}
