/*
 * Plain holder for one advertisement: name, image address, alt text, add time and tracking id.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class AdsBean {
    public String name;
    public String imageurl;
    public String alt;
    public String addtime;
    public String trackid;

    // 构造函数
    public AdsBean() {
    }
}
