package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * Every field, even createtime and posinfo, is a String, so callers must format timestamps and
 * coordinates before setting them.
 */
public class BehaviourBean {
    public String appname;// 应用英文名称
    public String version;// 应用版本号
    public String contentcode;// 分享内容ID（如果有的话）
    public String ua;// 用户终端UA
    public String posinfo;// 经纬度信息
    public String page;// 当前页面
    public String corritor;// 行为发起实体内容Id
    public String corritor_relation;// 实体间关系(如immg:emot:3表示实体和内容间的关系)
    public String createtime;// 创建时间 时间戳

    // 构造函数
    public BehaviourBean() {
    }
}
