package cn.welravia.mh201306030200091868xxx001150.bean;

/** 我的作品，动画管理 */
public class WorksStateBean {
    /**
     * 作品状态-1图片审核不通过-2脚本审核不通过0未审核1审核中2完成审核 3录音4制作中5制作不通过6已发布
     */
    public int status;
    /** 是否可以分享0不可分享1可分享 */
    public String share_msg;
    /** 查看网址 */
    public String url;
    /** 进度提示 */
    public String notice;
    /** 包名称 */
    public String packname;
    /** 动画中心名称 */
    public String appname;
    /** 作品ID */
    public String content_id;
    /** 过期时间 */
    public long expiretime;
}
