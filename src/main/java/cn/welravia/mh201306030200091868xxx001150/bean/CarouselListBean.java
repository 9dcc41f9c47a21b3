package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * type is a String, so compare it with "1" or "2". address is an int.
 */
public class CarouselListBean {
    /**
     * action操作类型，查看详情：view_more；抽屉标签点击：clicktag；小说跳转：open_url,
     */
    public String action;
    /** 描述文字 */
    public String description;
    /** 展示位ID地址id（二级抽屉广播0，一级二级邀请码是1，详情是2） */
    public int address;
    /** 小说response格式 否 跳转至原创网 */
    public String url;
    /** 漫画包名 可选 跳转至漫画应用 */
    public String package_name;
    /** 漫画图片 可选 跳转至漫画应用 */
    public String pics;
    /** 类型 may 表示漫画还是小说1: 漫画 2: 小说 */
    public String type;
}
