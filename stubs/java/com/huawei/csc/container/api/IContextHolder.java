/* Stand-in for the platform's container: the bean lookups its callers use. */
package com.huawei.csc.container.api;

import java.util.Map;

public interface IContextHolder
{
    Object getBean(String name);

    <T> Map<String, T> getBeansOfType(Class<T> type);
}
