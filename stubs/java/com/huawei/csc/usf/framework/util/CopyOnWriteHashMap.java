/* Stand-in for the platform's copy-on-write map: every write replaces the whole map. */
package com.huawei.csc.usf.framework.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CopyOnWriteHashMap<K, V> extends AbstractMap<K, V>
{
    private volatile Map<K, V> map = Collections.emptyMap();

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        return Collections.unmodifiableMap(map).entrySet();
    }

    @Override
    public V get(Object key)
    {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    @Override
    public synchronized V put(K key, V value)
    {
        Map<K, V> copy = new HashMap<K, V>(map);
        V old = copy.put(key, value);
        map = copy;
        return old;
    }

    @Override
    public synchronized V remove(Object key)
    {
        Map<K, V> copy = new HashMap<K, V>(map);
        V old = copy.remove(key);
        map = copy;
        return old;
    }
}
