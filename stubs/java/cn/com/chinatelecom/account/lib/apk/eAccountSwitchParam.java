// Stand-in for the carrier account SDK's account switch request, which can't be had here.
package cn.com.chinatelecom.account.lib.apk;

public class eAccountSwitchParam {

	public String appDeviceNo;
	public String appTimeStamp;
	public String appAuthenticator;
	public String extension;
	public boolean showActivity;
}
