package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

/**
 * 按月订购接口
 * */
public class AuthenticationBean {

    /** 错误结果码 */
    public int resultcode;
    /** 错误描述 */
    public String errordescription;
    /** 用户可以的产品列表 */
    public List<AuthticationListBean> products;
}
