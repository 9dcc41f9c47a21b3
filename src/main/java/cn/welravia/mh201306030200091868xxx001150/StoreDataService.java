/*
 * On each start, passes the behaviour records gathered in BaseApplication to DBManager, which
 * stores them in the database, and then returns the default start mode.
 */
package cn.welravia.mh201306030200091868xxx001150;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.welravia.mh201306030200091868xxx001150.bean.BehaviourBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;

import java.util.List;

public class StoreDataService extends Service{

	
	private DBManager mDBManager;
	
	private BaseApplication mBaseApplication;
	
	Context mContext;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = this;
		mBaseApplication=BaseApplication.getInstance();
		mDBManager = DBManager.getInstance(BaseApplication.getInstance());
		List<BehaviourBean> mBehaviorList = mBaseApplication.getmBehaviorList();
		// The list is handed over as is and not cleared here. A later start therefore passes the
		// same entries again, along with any added since.
		if(mBehaviorList!=null){
			mDBManager.addBehaviorList(mBehaviorList);
		}
		// Returns the superclass's start mode, so restart behaviour follows the Service default.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
