// Stand-in for the carrier account SDK's login request, which can't be had here.
package cn.com.chinatelecom.account.lib.apk;

public class AuthParam {

	public String appDeviceNo;
	public String appTimeStamp;
	public String appAuthenticator;
	public String extension;
	public boolean WebLoginSupport;
}
