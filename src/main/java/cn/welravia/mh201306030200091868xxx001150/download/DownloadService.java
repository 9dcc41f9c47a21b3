/*
 * Runs episode downloads as an Android service driven by start intents: each intent carries an int
 * "type" and a list "episode_list" of episode ids. onStart moves those ids between three shared
 * static collections (the waiting queue, the downloading list and the pausing list) and records
 * each change through DBManager. The image transfers themselves are handed to DownloadManager.
 * onCreate must run before any onStart, since it builds the manager and the collections. The
 * isRuning flag decides whether a queued episode is started, and bound clients get a binder that
 * forwards to the same manager.
 */
package cn.welravia.mh201306030200091868xxx001150.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.welravia.mh201306030200091868xxx001150.BaseApplication;
import cn.welravia.mh201306030200091868xxx001150.bean.ContentImageBean;
import cn.welravia.mh201306030200091868xxx001150.db.DBManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadService extends Service {

    /**
     * Created in onCreate with the service as its context; every branch of onStart and the binder
     * go through this one instance.
     */
    private DownloadManager mDownloadManager;
    /**
     * FIFO of episode ids waiting to download: type 6 appends new ids, type 5 re-appends resumed
     * ones, and type 6 takes the head when nothing is running.
     */
    public static EpisodeTaskQueue episode_list;
    /**
     * Gates types 5 and 6. Type 6 sets it true once an episode's images are queued, and this class
     * never sets it back; being public static, other code can reset it.
     */
    public static boolean isRuning = false;
    /**
     * Raw list holding the intent's episode ids for episodes whose images have been handed to the
     * manager.
     */
    public static List mDownloadingEpisode;
    /**
     * Raw list of ids paused by type 3; type 5 only resumes ids found here.
     */
    public static List mPausingEpisode;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new binder, but all of them share the service's single
        // mDownloadManager.
        return new DownloadServiceImpl();
    }

    @Override
    public void onCreate() {
        // 初始化DownloadManager
        super.onCreate();
        mDownloadManager = new DownloadManager(this);
        // The static collections are replaced here, so ids held by an earlier service instance are
        // dropped whenever the service is created again.
        episode_list = new EpisodeTaskQueue();
         mDownloadingEpisode = new ArrayList();
         mPausingEpisode = new ArrayList();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // A missing type gives -1, which matches no case, so the intent is ignored. Types 3 to
            // 6 read episode_list and need it present; types 2 and 7 never touch it.
            int type = intent.getIntExtra("type", -1);
            List<String> dolist = intent
                    .getStringArrayListExtra("episode_list");

            DBManager mDBManager = DBManager.getInstance(BaseApplication
                    .getInstance());
            switch (type) {
            case 2:
                if (mDownloadManager.isRunning() == false) {

                    mDownloadManager.startManage();

                } else {
                    mDownloadManager.reBroadcastAddAllTask();
                }
                break;
            case 3:

                // Pause: an id that is only waiting is taken off the queue and put in the pausing
                // list. An id being downloaded is moved to the pausing list too, and the current
                // transfers are paused. Both cases make the same DB call with "2" and "3".
                for (int i = 0; i < dolist.size(); i++) {

                    if (episode_list.contains(dolist.get(i))
                            && !mDownloadingEpisode.contains(dolist.get(i))) {
                        Log.i("tag", "in episode_list" + dolist.get(i));
                        episode_list.remove(dolist.get(i));
                        mPausingEpisode.add(dolist.get(i));
                        mDBManager.updateImgByState(dolist.get(i),
                                "2",
                                "3");
                    }
                    if (mDownloadingEpisode.contains(dolist.get(i))) {
                        Log.i("tag", "in mDownloadingEpisode"
                                + dolist.get(i));
                        mDownloadingEpisode.remove(dolist.get(i));
                        mPausingEpisode.add(dolist.get(i));
                        mDBManager.updateImgByState(dolist.get(i),
                                "2",
                                "3");
                        // Called once for each downloading id in the intent, not once per batch.
                        mDownloadManager.pauseAllTask();

                    }
                }
                // Called once after the whole list is processed, even when no id matched either
                // check.
                mDownloadManager.ContinueDownload();
                break;
            case 4:
                // Delete: remove drops only the first equal element from each collection, so an id
                // queued twice keeps one copy in the queue.
                for (int i = 0; i < dolist.size(); i++) {
                    mPausingEpisode.remove(dolist.get(i));
                    episode_list.remove(dolist.get(i));
                    mDownloadingEpisode.remove(dolist.get(i));
                }

                mDownloadManager.DeleteByUrlList(dolist);
                break;
            case 5:
                // Resume: only ids found in the pausing list are re-queued, at the tail. For
                // example, pausing [a,b] and an intent [b,c] leave the queue gaining b and pausing
                // becoming [a]; c is ignored.
                for (int i = 0; i < dolist.size(); i++) {
                    if(mPausingEpisode.contains(dolist.get(i)))
                    {
                        episode_list.offer(dolist.get(i));
                        mPausingEpisode.remove(dolist.get(i));
                        mDBManager.updateImgByState(dolist.get(i),
                                "3",
                                "1");
                    }
                }
                // ContinueDownload is called only while isRuning is false.
                if(isRuning)
                {}else{
                    mDownloadManager.ContinueDownload();
                    
                }
                break;
            case 6:

                if (mDownloadManager.isRunning() == false) {

                    mDownloadManager.startManage();
                    Log.i("gag", " start " + Thread.currentThread().getName());

                }

                Log.i("tag", "收到下载广播！！！！" + dolist.size());
                for (int i = 0; i < dolist.size(); i++) {
                    Log.i("tag", dolist.get(i)); // 广播内容打印

                    // Every id is queued without a duplicate check, and its DB record is updated
                    // with "1" before anything starts.
                    episode_list.offer(dolist.get(i));

                    mDBManager.updateImgByEpi(dolist.get(i),
                            "1");

                }

                Log.i("tag", "isRuning = " + isRuning);
                // At most one episode starts per intent. With ids [a,b] and nothing running, a is
                // polled into mDownloadingEpisode and b stays queued.
                if (isRuning) {
                    // do nothing
                } else {
                    Log.i("tag",
                            "service add episode_list.size" + episode_list.size());
                    String episode_id = episode_list.poll();
                    if (episode_id != null) {
                        Log.i("tag",
                                "service add poll episode_list.size"
                                        + episode_list.size());
                        mDownloadingEpisode.add(episode_id);
                        Log.i("tag",
                                "service add mDownloadingList mDownloadingEpisode.size"
                                        + mDownloadingEpisode.size() + ";"
                                        + episode_id);
                        // If this returns null, the episode stays in mDownloadingEpisode but
                        // isRuning stays false, so the next type-6 intent polls the following id.
                        List<ContentImageBean> list = mDBManager
                                .getWaitingDownloadImageListByContent_id(episode_id);
                        if (list != null) {
                            Log.i("tag",
                                    "service add mDownloadingList list.size"
                                            + list.size());
                            // clearAll runs before this episode's urls are added. Empty urls and
                            // urls the manager already has as tasks are skipped below.
                            mDownloadManager.clearAll();
                            Log.i("tag1",
                                    " finishDownload -2 "
                                            + Thread.currentThread()
                                                    .getName());
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    String url = list.get(i)
                                            .getContentImageUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        if (mDownloadManager.hasTask(url) == false) {
                                            mDownloadManager.addTask(url);
                                        }
                                    }
                                }
                            }

                            // The "2" update and isRuning = true happen only after the urls have
                            // been added.
                            mDBManager.updateImgByEpi(episode_id,
                                    "2");
                            isRuning = true;
                        }
                    }
                }
                break;
            case 7:
                // Only the manager is closed; the three collections and isRuning keep their
                // contents.
                mDownloadManager.close();
                break;
            }
        }
    }

    private void ChangeState() {
    }

    /**
     * 实现IDoanload AIDL接口
     */
    private class DownloadServiceImpl extends IDownloadService.Stub {

        @Override
        public void pauseTask(String http) throws RemoteException {

        }

        /**
         * Forwards straight to the service's manager, the same instance onStart uses.
         */
        @Override
        public void startManage() throws RemoteException {
            DownloadService.this.mDownloadManager.startManage();
        }

        @Override
        public void deleteTask(String http) throws RemoteException {

        }

        @Override
        public void addTask(String http) throws RemoteException {
            DownloadService.this.mDownloadManager.addTask(http);
        }

        @Override
        public void continueTask(String http) throws RemoteException {

        }
    }

    /**
     * FIFO of episode ids backed by a LinkedList. get(int) casts the queue to LinkedList for
     * indexed access, so taskQueue must stay a LinkedList.
     */
    class EpisodeTaskQueue {

        private Queue<String> taskQueue;

        public EpisodeTaskQueue() {
            taskQueue = new LinkedList<String>();
        }

        public void offer(String task) {
            taskQueue.offer(task);
        }

        /**
         * 返回并删除队首元素
         */
        public String poll() {
            return taskQueue.poll();
        }

        public String get(int position) {
            // Positions at or past the end return null; a negative position reaches
            // LinkedList.get, which throws IndexOutOfBoundsException.
            if (position >= size()) {
                return null;
            }
            return ((LinkedList<String>) taskQueue).get(position);
        }

        public int size() {
            return taskQueue.size();
        }

        public boolean remove(int position) {
            // Removes by value: the string at position is read, then the first equal string is
            // removed, which may be an earlier duplicate. An out-of-range position gives
            // remove(null), which returns false unless a null was offered.
            String task = this.get(position);
            return taskQueue.remove(task);
        }

        public boolean remove(String str) {
            return taskQueue.remove(str);
        }

        public boolean contains(String str) {
            return taskQueue.contains(str);
        }
    }
}
