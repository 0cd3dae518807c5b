package com.huawei.openas.dsf.channel;

/**
 * Named attribute store. DSFFuture and DSFBatchFuture extend it, so a future can carry extra data
 * next to its result.
 */
public  interface AttributeMap
{
     
     /** <设置属性值>
     * <Set Attribute Values>
     * @param key 属性的名称
     * @param value 设置的属性值 */
    void setAttribute(String key, Object value);
     
     /** <获取属性的值>
     * <Gets the value of the attribute>
     * @param key 属性的名称
     * @return value 属性的值 */
    Object getAttribute(String key);
     
     /** <移除指定属性值>
     * @param key 属性的名称 */
    void removeAttribute(String key);
          
     /** <是否存在属性值>
     * @param key 属性名称
     * @return 存在返回true，不存在返回false */
    boolean hasAttribute(String key);
}
