/*
 * Checks that the referenced implementation object implements the configured interface, then
 * narrows the interface's public methods to those the ServiceInfo definition allows, matching by
 * name. The resulting name-to-Method map replaces the contents of the inherited methods map, and
 * the same names are written back to the ServiceInfo. serviceDefinition must already hold a
 * ServiceInfo when init runs, or the casts throw ClassCastException.
 */
package com.huawei.csc.usf.adapter.dsf.pojo;

import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.util.Utils;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DSFPojoServer extends PojoServerInner
{
    public void init()
    {
        if (null == intf || null == ref )
        {
            throw new IllegalStateException("null intf or ref");
        }
        // isAssignableFrom on the runtime class accepts any class that implements or extends intf;
        // any other class makes init fail immediately.
        if (!intf.isAssignableFrom(ref.getClass()))
        {
            throw new IllegalStateException(ref.getClass() + " is not instance of " + intf);
        }
        List<String> theMethods = new ArrayList<String>();
        Map<String, Method> allMethods = new HashMap<String, Method>();
        // The map is keyed by name, so overloaded methods collapse into one entry: whichever
        // Method getMethods returns last.
        for (Method method : intf.getMethods())
        {
            allMethods.put(method.getName(), method);
        }
        List<String> excludes = ((ServiceInfo) serviceDefinition).getExcludes();
        List<String> includes = ((ServiceInfo) serviceDefinition).getIncludes();
        // A non-empty exclude list means the include list is never consulted. For example, with
        // methods a, b and c, excludes [a] and includes [b], the result is b and c.
        if (!Utils.isEmpty(excludes))
        {
            for (String exclude : excludes)
            {
                if (allMethods.containsKey(exclude))
                {
                    allMethods.remove(exclude);
                }
            }
        }
        else if (!Utils.isEmpty(includes))
        {
            // Entries are removed through the iterator so the map can be filtered while it is
            // traversed without a ConcurrentModificationException.
            Iterator<Map.Entry<String, Method>> methodIt = allMethods.entrySet().iterator();
            while (methodIt.hasNext())
            {
                Map.Entry<String, Method> methodEntry = methodIt.next();
                if (!includes.contains(methodEntry.getKey()))
                {
                    methodIt.remove();
                }
            }
        }
        for (Map.Entry<String, Method> resultMethod : allMethods.entrySet())
        {
            theMethods.add(resultMethod.getKey());
        }
        // The map is cleared before putAll, so the filtered set replaces earlier entries instead
        // of being merged with them.
        methods.clear();
        methods.putAll(allMethods);
        ((ServiceInfo) serviceDefinition).setMethods(theMethods);

    }
}
