package cn.welravia.mh201306030200091868xxx001150.download;

public class DownloadTask {
}
