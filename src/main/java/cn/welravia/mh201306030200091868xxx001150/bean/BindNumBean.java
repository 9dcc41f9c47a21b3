/*
 * Holds the user id and creation time returned when binding a number.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class BindNumBean {
    
    /** 用户全局ID */
    public String uid;
    /** 创建时间：如果不绑定时uid为0,此处为验证码创建时间 */
    public String create_at;
}
