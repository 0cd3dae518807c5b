package com.huawei.openas.dsf.service;

import java.util.Set;

/**
 * 服务注册选项: the methods of a registration and whether they are the only ones exposed
 * (INCLUDED) or the ones left out (EXCLUDED).
 */
public class ServiceRegistryOptions {

    private Set<String> methods;

    private Behaviors behavior;

    public Set<String> getMethods() {
        return methods;
    }

    public void setMethods(Set<String> methods) {
        this.methods = methods;
    }

    public Behaviors getBehavior() {
        return behavior;
    }

    public void setBehavior(Behaviors behavior) {
        this.behavior = behavior;
    }
}
