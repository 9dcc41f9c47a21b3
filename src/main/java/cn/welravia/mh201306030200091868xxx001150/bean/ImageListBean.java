/*
 * Wraps a list of image descriptions in a single data field.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

public class ImageListBean {
    public List<ImageBean> data;
}
