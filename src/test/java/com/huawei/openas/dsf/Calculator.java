package com.huawei.openas.dsf;

/** the service the tests publish */
public interface Calculator {

    int add(int a, int b);

    int divide(int a, int b);

    /** the implicit argument under the key, as the provider sees it */
    Object context(String key);

    /** sleeps, then returns the name of the thread it ran on */
    String slow(long millis) throws InterruptedException;

    /** the handler events this node recorded so far; they are forgotten */
    java.util.List<String> handlerEvents();
}
