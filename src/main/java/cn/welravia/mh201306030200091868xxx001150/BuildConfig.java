package cn.welravia.mh201306030200091868xxx001150;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
