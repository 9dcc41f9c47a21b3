/*
 * Holds one discussion record: user, nickname, number, time, status, chat id and frequency.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class DiscussionBean {
    public String userid;
    public String nickname;
    public String number;
    public int ctime;
    public int status;
    public String chat_id;
    public int frequency;
}
