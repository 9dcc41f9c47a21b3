// Stand-in for the carrier account SDK's error, which can't be had here.
package cn.com.chinatelecom.account.exception;

public class TelecomAccountException extends Exception {

	public TelecomAccountException(String message) {
		super(message);
	}
}
