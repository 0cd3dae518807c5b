package com.huawei.openas.dsf.commons;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.container.api.IContextHolder;
import com.huawei.csc.remoting.common.util.CastUtil;

import java.util.Map;

/**
 * Bean工具类<br>
 * 
 * 
 */
public abstract class BeanUtils {

    /**
     * 查询指定类型的Bean集合，返回Map<BeanID, Bean><br>
     * 
     * @param type
     *            bean类型
     * @param <T>
     *            bean类型T
     * @return Map<String, T> 返回包含指定类型的Bean的集合Map
     */
    public static <T> Map<String, T> getBeansOfType(Class<T> type) {
        // The holder is fetched on every call rather than cached in a field.
        IContextHolder contextHolder = ContextRegistry.getContextHolder();
        return contextHolder.getBeansOfType(type);
    }

    /**
     * 获取指定类型的Bean.<br>
     * 
     * @param id
     *            bean的ID
     * @param type
     *            期望获取的bean类型
     * @param <T>
     *            指定的Bean类型T
     * @return <T> 返回指定类型的Bean.
     */
    public static <T> T getBean(String id, Class<T> type) {
        IContextHolder contextHolder = ContextRegistry.getContextHolder();
        // type only fixes T for the caller and is not passed to the lookup, so the bean's class is
        // not checked against it here.
        return CastUtil.cast(contextHolder.getBean(id));
    }

    /**
     * 根据Bean ID,返回Bean对象.
     * 
     * @param beanName
     *            Bean ID
     * @return Object Bean对象
     */
    public static Object getBean(String beanName) {
        IContextHolder contextHolder = ContextRegistry.getContextHolder();
        return contextHolder.getBean(beanName);
    }
}
