/*
 * Declares the download service's bound operations, each taking a URL string except startManage.
 * Stub is a Binder that returns itself from asBinder, so a caller in the same process gets the
 * implementation object itself.
 */
package cn.welravia.mh201306030200091868xxx001150.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载服务的绑定接口，DownloadService.onBind 返回其 Stub 的实现（同进程调用）
 */
public interface IDownloadService extends IInterface {

	void pauseTask(String http) throws RemoteException;

	void startManage() throws RemoteException;

	void deleteTask(String http) throws RemoteException;

	void addTask(String http) throws RemoteException;

	void continueTask(String http) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadService {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
