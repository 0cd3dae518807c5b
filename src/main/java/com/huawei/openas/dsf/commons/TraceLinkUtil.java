package com.huawei.openas.dsf.commons;

/** 
 * TraceLinkUtil <br>
 * 
 * 
 *
 */
public class TraceLinkUtil {
    /**
     * 设置Trace扩展信息 <br>
     * 
     * @param info
     *            扩展信息
     * @return 设置成功返回true
     */
    public static boolean setExtendInfo(String info) {
        // This delegates to the USF trace utility of the same name and returns its result
        // unchanged, so false means the USF call reported failure.
        return com.huawei.csc.usf.framework.trace.TraceLinkUtil.setExtendInfo(info);
    }
    
    /**
     * 设置是否比较Trace <br>
     * 
     * @param hasComparedTrace
     *            true表示比较，false表示不比较
     * @return 设置成功返回true
     */
    public static boolean setHasComparedTrace(boolean hasComparedTrace) {
        return com.huawei.csc.usf.framework.trace.TraceLinkUtil.setHasComparedTrace(hasComparedTrace);
    }
}
