package com.huawei.openas.dsf.commons;

import com.huawei.csc.usf.framework.util.USFContextUtil;

/**
 * <p>
 * Title: DsfContextUtil
 * </p>
 * <p>
 * Description: Dsf隐式参数设置和删除工具类
 * </p>
 * <p>
 * 
 *
 */
public abstract class DsfContextUtil {

    /**
     * <p>
     * 清理所有隐式参数
     * </p>
     * 
     */
    public static void clearDsfContext() {
        // This has the same effect as DSFContext.clear(). The thread's DSFContext instance stays
        // in place.
        USFContextUtil.clearUSFContext();
    }

    /**
     * 设置隐式参数<br>
     * 
     * @param key
     *            key
     * @param value
     *            value
     */
    public static void setAttribute(String key, String value) {
        USFContextUtil.setAttribute(key, value);
    }

    /**
     * 设置隐式参数 <br>
     * 默认参数类型为USF ImplicitArgsType.LOCAL
     * @param key
     *            key
     * @param value
     *            object
     */
    public static void setAttribute(String key, Object value) {
        USFContextUtil.setAttribute(key, value);
    }

    /**
     * 设置隐式参数<br>
     * 
     * @param key
     *            key
     * @param value
     *            object
     * @param type
     *            使用DSF的ImplicitArgsType类
     */
    public static void setAttribute(String key, Object value, ImplicitArgsType type) {
        USFContextUtil.setAttribute(key, value, convertEnumDSF2USF(type));
    }

    /**
     * <p>
     * 删除实参指定的隐式参数
     * </p>
     * 
     * @param key
     *            实参key
     */
    public static void removeAttribute(String key) {
        // The presence check builds a full converted copy of all attributes through
        // DSFContext.getAttributes(). The USF remove only runs when the key is in that map, so a
        // missing key is a no-op.
        if (DSFContext.getContext().getAttributes().containsKey(key)) {
            USFContextUtil.removeAttribute(key);
        }
    }

    /**
     * <p>
     * 获取指定key对应的隐式参数
     * </p>
     * 
     * @param key
     *            实参key
     * @return Object
     */
    public static Object getAttribute(String key) {
        return USFContextUtil.getAttribute(key);
    }

    /**
     * 参数类型转换 <br>
     * 
     * @param type DSF参数类型
     * @return USF参数类型
     */
    public static com.huawei.csc.usf.framework.util.ImplicitArgsType convertEnumDSF2USF(ImplicitArgsType type) {
        com.huawei.csc.usf.framework.util.ImplicitArgsType result =
            com.huawei.csc.usf.framework.util.ImplicitArgsType.LOCAL;
        // A null type throws NullPointerException here. Each DSF constant maps to the USF constant
        // of the same name, and the default branch keeps LOCAL.
        switch (type) {
            case LOCAL:
                result = com.huawei.csc.usf.framework.util.ImplicitArgsType.LOCAL;
                break;
            case REMOTE:
                result = com.huawei.csc.usf.framework.util.ImplicitArgsType.REMOTE;
                break;
            case LOCAL_MANUAL:
                result = com.huawei.csc.usf.framework.util.ImplicitArgsType.LOCAL_MANUAL;
                break;
            default:
                break;
        }
        return result;
    }
}
