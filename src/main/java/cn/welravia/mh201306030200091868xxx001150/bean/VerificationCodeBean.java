/*
 * Holds a verification code identifier and its prompt time.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class VerificationCodeBean {
    
    /** 验证码 此验证码和web端统一*/
    public String identifier;
    /** 提示时间 */
    public String create_at;
}
