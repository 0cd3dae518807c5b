/*
 * Parses a mock setting written as policy:treatment:handler into two int codes and a handler
 * string. The policy is force only for the exact text force and fail for anything else, and the
 * treatment text maps to one of four codes or 0. Setters let callers change each part afterwards.
 */
package com.huawei.openas.dsf.service;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;

import org.apache.commons.lang.StringUtils;

/**
 * 使用字符串创建mock service
 * 
 * 
 */
public class MockService {
    /**
     * 打印日志
     */
    private final DebugLog logger = LogFactory.getDebugLog(MockService.class);

    /**
     * mock策略
     */
    public static final int POLICY_FOURCE = 1;

    public static final int POLICY_FAIL = 2;

    /**
     * mock处理方式
     */
    public static final int TREATMENT_RETURN = 1;

    public static final int TREATMENT_THROW_EXCEPTION = 2;

    public static final int TREATMENT_BEAN = 3;

    public static final int TREATMENT_CLASS = 4;

    /**
     * 字符串mock策略
     */
    public static final String POLICY_FOURCE_STRING = "force";

    public static final String POLICY_FAIL_STRING = "fail";

    /**
     * 字符串mock处理方式
     */
    public static final String TREATMENT_RETURN_STRING = "return";

    public static final String TREATMENT_THROW_EXCEPTION_STRING = "throw";

    public static final String TREATMENT_BEAN_STRING = "bean";

    public static final String TREATMENT_CLASS_STRING = "class";

    private int policy;

    private int treatment;

    private String handler;

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public int getTreatment() {
        return treatment;
    }

    public void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    /**
     * mockString格式: 策略:处理方式:处理器
     */
    public MockService(final String mockString) {
        // A null string throws on split, and the string must hold at least three colon-separated
        // parts or reading element[2] throws; parts past the third are ignored, so a handler
        // containing a colon is cut at it. For example fail:throw:Err gives POLICY_FAIL,
        // TREATMENT_THROW_EXCEPTION and handler Err.
        String[] element = mockString.split(":");
        policy = (StringUtils.equals(element[0], POLICY_FOURCE_STRING)) ? POLICY_FOURCE
                : POLICY_FAIL;
        treatment = getMockServiceTreatMent(element[1]);
        handler = element[2];
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    private int getMockServiceTreatMent(String treatMentString) {
        if (StringUtils.equals(treatMentString, TREATMENT_RETURN_STRING)) {
            return TREATMENT_RETURN;
        } else if (StringUtils.equals(treatMentString, TREATMENT_THROW_EXCEPTION_STRING)) {
            return TREATMENT_THROW_EXCEPTION;
        } else if (StringUtils.equals(treatMentString, TREATMENT_BEAN_STRING)) {
            return TREATMENT_BEAN;
        } else if (StringUtils.equals(treatMentString, TREATMENT_CLASS_STRING)) {
            return TREATMENT_CLASS;
        } else {
            // Unrecognized or null text yields 0, which matches none of the TREATMENT constants.
            return 0;
        }
    }

}
