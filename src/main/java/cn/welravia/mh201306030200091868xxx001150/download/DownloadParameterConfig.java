package cn.welravia.mh201306030200091868xxx001150.download;

/**
 * 章节下载状态(tb_content.state)
 */
public class DownloadParameterConfig {
	/** 未下载，新章节的默认状态 */
	public static final int STATE_UNLOAD = 0;
	/** 下载中 */
	public static final int STATE_LOADING = 1;
	/** 暂停 */
	public static final int STATE_PAUSE = 2;
	/** 下载完成 */
	public static final int STATE_COMPLETE = 3;
	/** 下载失败 */
	public static final int STATE_FAIL = 4;
}
