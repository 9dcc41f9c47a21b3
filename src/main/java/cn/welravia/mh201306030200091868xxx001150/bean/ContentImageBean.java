/*
 * Carries one tb_contentImage row: the image URL, the chapter it belongs to by content_id, its
 * download state, and its chapter and segment numbers.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * 内容页图片，对应 tb_contentImage 的一行
 */
public class ContentImageBean {
	/**
	 * Primary key that SQLite assigns on insert; a bean built in code keeps 0 until the row is
	 * read back.
	 */
	public int id;
	/** 章节id */
	public String content_id;
	/** 图片地址(不带参数) */
	public String contentImageUrl;
	/** 下载状态 1等待 2下载中 3暂停 4完成 */
	public int state;
	/** 章节序号 */
	public int pageIndex;
	/** 分段显示的段号 */
	public int page;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContentImageUrl() {
		return contentImageUrl;
	}

	public void setContentImageUrl(String contentImageUrl) {
		this.contentImageUrl = contentImageUrl;
	}

	/**
	 * DownloadManager moves waiting images from 1 to 2 when their episode starts, from 2 to 3 when
	 * one of them fails, and each finished image to 4.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
