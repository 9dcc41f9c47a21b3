package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * create_time is a long, unlike the int timestamps in the other beans.
 */
public class ChatBean {

    /** 是否是当前用户1当前用户0否 */
    public int is_current;
    /** 评论id */
    public String id;
    /** 创建者 */
    public String userid;
    /** 评论内容 */
    public String text;
    /** 评论数 */
    public int is_update;
    /** 评论时间戳 */
    public long create_time;
    /** 昵称 */
    public String nickname;
}
