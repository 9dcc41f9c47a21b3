/*
 * Holds two permission name strings as constants for code that declares, checks or requests them.
 */
package cn.welravia.mh201306030200091868xxx001150;

public final class Manifest {
    public static final class permission {
        public static final String RECIVER="cn.welravia.mh201306030200091868xxx001150.mc.permission.RECIVER";
        public static final String UPDATE="com.ffcs.android.mc.permission.UPDATE";
    }
}
