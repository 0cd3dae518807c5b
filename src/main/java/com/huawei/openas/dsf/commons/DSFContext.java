package com.huawei.openas.dsf.commons;

import com.huawei.csc.usf.framework.util.USFContext;
import com.huawei.csc.usf.framework.util.USFContextUtil;
import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * <p>
 * DSF上下文.<br>
 * </p>
 * 
 * 
 */
public class DSFContext {

    /**
     * Each thread gets its own DSFContext, created on its first getContext() call. The instance
     * holds no fields; every attribute lives in the USF context.
     */
    private static ThreadLocal<DSFContext> contextLocal = new ThreadLocal<DSFContext>() {
        @Override
        protected DSFContext initialValue() {
            return new DSFContext();
        }
    };

    /**
     * 获取线程中的上下文 <br>
     * 
     * @return DSFContext
     */
    public static DSFContext getContext() {
        return contextLocal.get();
    }

    /**
     * <p>
     * 清除线程中的USF上下文和DSF上下文.<br>
     * </p>
     */
    public static void remove() {
        // USF attributes are cleared first, then this thread's DSFContext. On pooled threads,
        // calling this at the end of a request keeps attributes from reaching the next task on
        // that thread.
        USFContext.remove();
        // 同时清除DSFContext
        contextLocal.remove();
    }

    /**
     * 清理整个上下文 <br>
     */
    public void clear() {
        // Unlike remove(), this clears only the USF attributes and keeps the thread's DSFContext
        // instance.
        USFContextUtil.clearUSFContext();
    }

    /**
     * 删除键为key的属性 <br>
     * 
     * @param key
     *            属性键
     */
    public void removeAttribute(String key) {
        USFContextUtil.removeAttribute(key);
    }

    /**
     * 设置隐式参数<br>
     * 
     * @param key
     *            key
     * @param value
     *            value
     */
    public void setAttribute(String key, String value) {
        USFContextUtil.setAttribute(key, value);
    }

    /**
     * 设置隐式参数<br>
     * 默认参数类型为USF ImplicitArgsType.LOCAL
     * @param key
     *            key
     * @param value
     *            value
     */
    public void setAttribute(String key, Object value) {
        USFContextUtil.setAttribute(key, value);
    }

    /**
     * 设置隐式参数<br>
     * 
     * @param key
     *            key
     * @param value
     *            value
     * @param aatType
     *            DSF参数类型
     */
    public void setAttribute(String key, Object value, ImplicitArgsType aatType) {
        // A null aatType throws NullPointerException in the enum switch during conversion.
        USFContextUtil.setAttribute(key, value, DsfContextUtil.convertEnumDSF2USF(aatType));
    }

    /**
     * 获取键为key的属性 <br>
     * 
     * @param key
     *            属性键
     * @return DSFCtxObject，不存在时返回null
     */
    public DSFCtxObject getAttribute(String key) {
        // The result is a new wrapper around the same value, so setValue or setAttType on it does
        // not write back into the USF context.
        USFCtxObject usfCtxObject = USFContext.getContext().getAttribute(key);
        if (null != usfCtxObject) {
            return USFCtxObject2DSFCtxObject(usfCtxObject);
        }
        return null;
    }

    /**
     * 获取键为key的属性的值 <br>
     * 
     * @param key
     *            属性键
     * @return Object
     */
    public Object getAttributeValue(String key) {
        return USFContextUtil.getAttribute(key);
    }

    /**
     * 获取所有的属性 <br>
     * 
     * @return Map<String, DSFCtxObject>
     */
    public Map<String, DSFCtxObject> getAttributes() {
        // This is a converted copy. Later changes to the USF attributes are not reflected in it,
        // and edits to it do not reach the USF context.
        Map<String, DSFCtxObject> dsfAttributes = new HashMap<String, DSFCtxObject>();
        Map<String, USFCtxObject> usfAttributes = USFContext.getContext().getAttributes();
        for (Iterator<Entry<String, USFCtxObject>> it = usfAttributes.entrySet().iterator(); it.hasNext();) {
            Entry<String, USFCtxObject> element = it.next();
            dsfAttributes.put(element.getKey(), USFCtxObject2DSFCtxObject(element.getValue()));
        }
        return dsfAttributes;
    }

    /**
     * USF上下文对象转换为DSF上下文对象 <br>
     * 
     * @param usfCtxObj USF上下文对象
     * @return DSFCtxObject
     */
    public static DSFCtxObject USFCtxObject2DSFCtxObject(USFCtxObject usfCtxObj) {
        return new DSFCtxObject(usfCtxObj.getValue(), convertEnumUSF2DSF(usfCtxObj.getAttType()));
    }

    /**
     * DSF上下文对象转换为USF上下文对象 <br>
     * 
     * @param dsfCtxObj DSF上下文对象
     * @return USFCtxObject
     */
    public static USFCtxObject DSFCtxObject2USFCtxObject(DSFCtxObject dsfCtxObj) {
        return new USFCtxObject(dsfCtxObj.getValue(), DsfContextUtil.convertEnumDSF2USF(dsfCtxObj.getAttType()));
    }

    /**
     * 参数类型转换 usf to dsf<br>
     * 
     * @param type USF参数类型
     * @return DSF参数类型
     */
    private static ImplicitArgsType convertEnumUSF2DSF(com.huawei.csc.usf.framework.util.ImplicitArgsType type) {
        // Any USF type without a same-named case falls back to LOCAL.
        ImplicitArgsType result = ImplicitArgsType.LOCAL;
        switch (type) {
            case LOCAL:
                result = ImplicitArgsType.LOCAL;
                break;
            case REMOTE:
                result = ImplicitArgsType.REMOTE;
                break;
            case LOCAL_MANUAL:
                result = ImplicitArgsType.LOCAL_MANUAL;
                break;
            default:
                break;
        }
        return result;
    }

}
