/*
 * Holds a carousel response: the record count and its list of carousel entries.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

public class CarouselBean {
    /** 返回广播数量 */
    public int record_count;
    /** 广播列表 */
    public List<CarouselListBean> items;
}
