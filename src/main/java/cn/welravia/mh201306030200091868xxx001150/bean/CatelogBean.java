/*
 * Mutable per-episode state for a catalogue list: an index and a number label, selection and
 * loading flags, and free, watch and download markers, all reached through plain getters and
 * setters.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class CatelogBean {

    /**
     * index is an int position, while num is held separately as a string.
     */
    private int index;

    private String num;

    /**
     * isSelected, mSelected and nSelected are three independent flags; each setter changes only
     * its own one.
     */
    private boolean isSelected;
    /**
     * isLoading is an int rather than a boolean, so it can hold more than two states.
     */
    private int isLoading;

    private String mEpisode; // 创意漫
    /**
     * Stays 0 until setmFree is called.
     */
    private int mFree = 0; // 免费or付费
    private int mWatch; // 阅读状态标记
    private int mDownload; // 下载状态标记

    private boolean mSelected;
    private boolean nSelected;

    public String getmEpisode() {
        return mEpisode;
    }

    public void setmEpisode(String mEpisode) {
        this.mEpisode = mEpisode;
    }

    public int getmFree() {
        return mFree;
    }

    public void setmFree(int mFree) {
        this.mFree = mFree;
    }

    public int getmWatch() {
        return mWatch;
    }

    public void setmWatch(int mWatch) {
        this.mWatch = mWatch;
    }

    public int getmDownload() {
        return mDownload;
    }

    public void setmDownload(int mDownload) {
        this.mDownload = mDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public boolean isnSelected() {
        return nSelected;
    }

    public void setnSelected(boolean nSelected) {
        this.nSelected = nSelected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
