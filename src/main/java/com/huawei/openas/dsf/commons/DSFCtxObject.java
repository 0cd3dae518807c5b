package com.huawei.openas.dsf.commons;

/** 
 * DSFCtxObject <br>
 * 
 * 
 *
 */
public class DSFCtxObject {
    
    /**
     * 属性值
     */
    private Object value;
    /**
     * This default applies only to the one-argument constructor, so those attributes are passed
     * locally and remotely.
     */
    private ImplicitArgsType attType = ImplicitArgsType.LOCAL;
    
    /**
     * 构造函数
     * @param value
     * @param attType
     */
    public DSFCtxObject(Object value, ImplicitArgsType attType) {
        this.value = value;
        // attType is stored as given, so null replaces the LOCAL default.
        this.attType = attType;
    }
    
    /**
     * 构造函数
     * @param value
     */
    public DSFCtxObject(Object value) {
        this.value = value;
    }
    
    /**
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * value
     * @param value
     */
    public void setValue(Object value) {
        this.value = value;
    }
    
    /**
     * attType
     * @return attType
     */
    public ImplicitArgsType getAttType() {
        return attType;
    }

    /**
     * attType
     * @param attType
     */
    public void setAttType(ImplicitArgsType attType) {
        this.attType = attType;
    }
    
    @Override
    public String toString(){
        return String.valueOf(this.value);
    }

}
