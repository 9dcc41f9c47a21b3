// Stand-in for the carrier account SDK's account record, which can't be had here. The app uses
// userID and alias; the other fields it only logs, and the stand-in leaves them unset.
package cn.com.chinatelecom.account.lib.apk;

public class AccountInfo {

	public String pUserID;
	public String userID;
	public String alias;
	public String userIDType;
	public String userIDStatus;
	public String userIDSsStatus;
	public String numFlag;
	public String pStatus;
}
