/*
 * Carries only the response code of a keyword request.
 */
package cn.welravia.mh201306030200091868xxx001150.bean;

public class KeywordBean {
    public int res_code;
}
