/*
 * Chat list response: a new-message value, a record count and the chat entries.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

import java.util.List;

public class ChatListBean {
    public int newmessage;

    public int recordcount;

    /** 评论列表返回信息 */
    public List<ChatBean> items;
}
