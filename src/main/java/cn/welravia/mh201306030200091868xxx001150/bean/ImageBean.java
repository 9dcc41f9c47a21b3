/*
 * Describes one chapter's images: a base address with a list of URLs, the number of image sets,
 * which sets may be shown in segments, and the file size.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

public class ImageBean {
    /** URL基础地址 */
    public String baseurl;
    /** 章节id */
    public String content_id;
    /** URL */
    public List<String> urls;
    /** 图片集数量 */
    public int set_num;
    /** 第几个图片集支持分段显示，注意：下标从0开始 */
    public List<Integer> page;
    /** 文件大小 */
    public int filesize;
}
