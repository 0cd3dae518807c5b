package com.huawei.openas.dsf.service;

/**
 * One operation of a service: a method that can be called by name.
 */
public class Operation {

    private final String methodName;

    public Operation(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
