// Stand-in for the carrier account SDK's login answer, which can't be had here. result 0 = logged in.
package cn.com.chinatelecom.account.lib.apk;

public class AuthResult {

	public int result;
	public AccountInfo accountInfo;
}
