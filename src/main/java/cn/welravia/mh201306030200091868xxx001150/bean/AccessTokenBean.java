/*
 * Plain holder for an access token with its expiry, user id and timestamp.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class AccessTokenBean {
    public String access_token;
    public int expires_in;
    public int uid;
    public int timestamp;

    // 构造函数
    public AccessTokenBean() {
    }
}
