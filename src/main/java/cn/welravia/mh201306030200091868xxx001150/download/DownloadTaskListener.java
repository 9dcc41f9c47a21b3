package cn.welravia.mh201306030200091868xxx001150.download;

/**
 * 配置下载监听器
 * 
 */
public interface DownloadTaskListener {

    /**
     * 下载之前
     * 
     * @param task
     */
    public void preDownload(DownloadTask task);

    /**
     * 更新下载进度条
     * 
     * @param task
     */
    public void updateProcess(DownloadTask task);

    /**
     * 结束下载
     * 
     * @param task
     */
    public void finishDownload(DownloadTask task);

    /**
     * 下载错误
     * 
     * @param task
     * @param error
     */
    public void errorDownload(DownloadTask task, Throwable error);

}
