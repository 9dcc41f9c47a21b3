package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

/**
 * Chapter list response with the entries, the starting chapter, the total count and whether the
 * series is still running.
 */
public class ChapterBean {
    /** 章节列表返回信息 */
    public List<ChapterListBean> items;
    /** 开始章节 */
    public int sort;
    /** 章节总数 */
    public int record_count;
    /** 是否为连载1中2完 */
    public int is_continued;
}
