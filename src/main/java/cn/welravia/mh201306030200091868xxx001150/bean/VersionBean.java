/*
 * Version check response: forced-update flag, description, download address, numeric and text
 * version, and update time.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class VersionBean {
    
    /** 是否强制升级1强制0不强制 */
    public String force_update;
    /** 描述 */
    public String description;
    /** 下载路径 */
    public String download_url;
    /** 版本数字 */
    public int version_int;
    /** 版本 */
    public String version;
    /** 更新时间 */
    public String update_time;
}
