package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * producttype, billtype, is_autoorder and is_checkorder are ints, but productprice and paytype are
 * Strings although they hold numbers. Compare paytype with "3", not 3.
 */
public class AuthticationListBean {
    /** 产品ID：订购关系体制限定的最小ID */
    public String productid;
    /**
     * 产品类型：
     * 	1）SP类型的产品（SP类型产品都要鉴权，无论按时/按包月），默认需要返回的产品类型
     * 	2）资费代码类型的产品
     */
    public int producttype;
    /** 计费类型：1，按月产品订购 2,点播产品 */
    public int billtype;
    /**
     * 产品编码：
     * 	1）通过商店渠道得到的产品编号为：产品编码
     * 	2）通过其他渠道得到的产品编号为：资费编码
     */
    public String productno;
    /** 产品名称 */
    public String productname;
    /** 是否允许连续包月，1，2默认 不允许按包月连续订购 1：允许按包月连续订购 */
    public int is_autoorder;
    /** 产品描述 */
    public String prodcutdescription;
    /**
     * 计费金额：
     * 	1）按时/按包月计费时，计费金额为应收金额，单位：“元”
     * 	2）按条计费时，计费金额为实收金额，单位：“元”
     */
    public String productprice;
    /** 计费频率：1-一次性 2-按天 3-按月 4-按年 当产品为一次性时，有效用户标识有效期在产品下线时间之前 */
    public String paytype;
    /** 发送短信状态；0：未发送 1：已发送 */
    public int is_checkorder;
}
