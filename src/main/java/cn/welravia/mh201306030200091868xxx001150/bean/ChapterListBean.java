/*
 * Carries one chapter, with public fields matching the tb_content columns apart from orderindex,
 * plus an unsaved selection flag for list screens.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

/**
 * 章节，由章节列表解析而来，对应 tb_content 的一行
 */
public class ChapterListBean {
	/** 章节id */
	public String content_id;
	/** 标题 */
	public String title;
	/** 是否免费 1免费 0收费 */
	public int is_free;
	public String url;
	/** 更新时间 */
	public int lastupdate;
	/** 图片数 */
	public int pagecount;
	/** 第几集，由列表顺序得出 */
	public int pageIndex;
	/**
	 * Width and height stay strings, like their TEXT columns in tb_content.
	 */
	public String height;
	public String width;
	/** 下载状态，见 DownloadParameterConfig */
	public int state;
	/** 文件大小 */
	public long size;
	/** 是否已购买 1是 */
	public int buy;
	/** 列表中是否选中，不保存 */
	private transient boolean selected;

	public String getContent_id() {
		return content_id;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getIs_free() {
		return is_free;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The flag is transient, so Java serialization leaves it out and a restored chapter starts
	 * unselected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
