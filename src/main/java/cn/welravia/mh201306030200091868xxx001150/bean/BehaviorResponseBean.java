/*
 * Result of a behaviour report: a response code and a creation time, both starting at zero.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class BehaviorResponseBean {
    public int res_code;
    public int create_at;

    public BehaviorResponseBean() {
        this.res_code = 0;
        this.create_at = 0;
    }
}
