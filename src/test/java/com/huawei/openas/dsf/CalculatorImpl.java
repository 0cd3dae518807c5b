/*
 * The Calculator the tests publish. context reads the provider-side DSFContext, and divide by zero
 * throws ArithmeticException for the failure tests. handlerEvents copies and then clears
 * RecordingHandler.EVENTS under the list's own lock, the same lock the tests take.
 */
package com.huawei.openas.dsf;

import com.huawei.openas.dsf.commons.DSFContext;

import java.util.ArrayList;
import java.util.List;

public class CalculatorImpl implements Calculator {

    @Override
    public int add(int a, int b) {
        return a + b;
    }

    @Override
    public int divide(int a, int b) {
        return a / b;
    }

    @Override
    public Object context(String key) {
        return DSFContext.getContext().getAttributeValue(key);
    }

    @Override
    public String slow(long millis) throws InterruptedException {
        Thread.sleep(millis);
        return Thread.currentThread().getName();
    }

    @Override
    public List<String> handlerEvents() {
        synchronized (RecordingHandler.EVENTS) {
            List<String> events = new ArrayList<String>(RecordingHandler.EVENTS);
            RecordingHandler.EVENTS.clear();
            return events;
        }
    }
}
