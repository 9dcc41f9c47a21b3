// Stand-in for the carrier account SDK's account switch answer, which can't be had here. result 0 =
// switched; the SDK's message 8195 follows.
package cn.com.chinatelecom.account.lib.apk;

public class eAccountSwitchResult {

	public int result;
}
