/*
 * Checks a remote upgrade server for a newer app version, either on demand or on a repeating
 * schedule, and reports each result to an INewVersionHandler that the caller supplies. checkNew
 * builds a GET URL from the static prefix, the "sip" app code, the current version name, the scope
 * and the device serial. It runs the request on a new thread while holding the class lock, so
 * overlapping checks run one at a time. startAutoCheck wraps checkNew(false) in a task run at a
 * fixed rate on one lazily created single-thread scheduler, which also runs tasks passed to
 * scheduleAtFixedRate and schedule. The handler must be set before any check runs, or before
 * startAutoCheck with a delay of 300 s or more, because both paths call it directly.
 */
package com.gartanix.videomeeting.conference.upgrade;

import com.gartanix.http.GsonTools;
import com.gartanix.http.HttpUtils;
import com.gartanix.videomeeting.debug.MLog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 升级检测新版本
 * <p>
 * 步骤：
 * 1. UpgradeManager.getInstance().setNewVersionHandler()  //传入新版本处理接口
 * 2. UpgradeManager.setCheckNewUrlPrefix()  //设置远程服务器“是否有新版本”等参数的路径
 * 3. UpgradeManager.getInstance().setCheckScope(UpgradeManager.SCOPE_Public)
 * 4. UpgradeManager.getInstance().startAutoCheck(1,24 * 60 * 60) //开启新版本定时检测
 * 5. UpgradeManager.getInstance().setPause(false) // false - 检测新版本  true - 不检测新版本
 */
public class UpgradeManager {

    private static final String TAG = "UpgradeManager";

    /** handler的消息码：检测成功 */
    public static final int MSG_CheckSucceed = 5678;

    /** scope：表示检测公开版 */
    public static final int SCOPE_Public = 2;
    /** scope：表示检测内测版 */
    public static final int SCOPE_Internal = 1;

    /** 避免过于频繁检测-间隔时间 */
    public static final long MIN_Check_Interval = 1 * 60 * 1000;

    /** 服务器的请求参数：表示SIP终端 */
    private static final String APP_Code = "sip";
    /** 服务器的请求网址格式 */
    private static final String FORMAT_CheckNewUrl = "%s?app=%s&ver=%s&scope=%d&sn=%s";

    //顶级单例对象
    private static UpgradeManager instance = new UpgradeManager();

    /**
     * Static, so it can be called before getInstance(). checkNew reads the prefix each time it
     * formats a URL, so a change takes effect on the next check.
     */
    public static void setCheckNewUrlPrefix(String url) {
        checkNewUrlPrefix = url;
    }
    //升级服务器地址
    private static String checkNewUrlPrefix = "http://upgrade.example/checkNew";
    /**
     * Receives each check's result and, from startAutoCheck, the next check time. Results are
     * delivered on the check thread, not on the caller's thread.
     */
    private INewVersionHandler newVersionHandler = null;
    /**
     * The task and handle of the current auto-check schedule. A non-null futureCheckNew is what
     * isStartedAutoCheck reports as started.
     */
    private Runnable runnableCheckNew = null;
    private Future futureCheckNew = null;
    /**
     * Created by whichever of startAutoCheck, scheduleAtFixedRate or schedule runs first, and
     * shared by all three. shutdown discards it, so the next of those calls creates a new one.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Sent as the ver query parameter. If it was never set, String.format writes the text "null".
     */
    private String currentVersionName = null; //由调用者传
    /**
     * The last reply that was parsed, or null after a check that returned an empty body.
     */
    private NewVersionEntity newVerEntity = null;
    private int checkScope = SCOPE_Public;//内部为“1”，外部为“2”
    /**
     * Sent as the sn parameter. It stays "none" until setDeviceSN is called.
     */
    private String deviceSN = "none";
    /**
     * Starts at 0, so the first check is never held back by the one-minute interval.
     */
    private Long lastCheckTime = 0L; //上次检测新版本的时间戳
    /**
     * Gate for checkOnce. It starts false, so checkOnce does nothing until
     * setCheckedNewVersion(true) is called, and each launch clears it again.
     */
    private boolean mCheckedNewVersion;

    public static UpgradeManager getInstance() {
        return instance;
    }

    /**
     * Private, so the eagerly created instance above is the only one.
     */
    private UpgradeManager() {
    }

    /**
     * 在新线程中(互斥)立即检测新版本 (非强制时两次检测的时间间隔要大于1分钟，不要太过频繁请求升级服务器)
     * @param force 是否忽略检测间隔
     */
    public void checkNew(final boolean force) {
        // A new thread per call keeps the HTTP request off the caller's thread. The caller gets no
        // return value and learns the outcome only through the handler.
        Thread threadCheck = new Thread(new Runnable() {
            @Override
            public void run() {
                // The interval test runs inside the lock. A thread that waited for the lock
                // therefore sees the lastCheckTime that the previous check just stored.
                synchronized (UpgradeManager.class) {
                    // Example: if the last check was 100 s ago, 100000 > 60000 and the check runs.
                    // If it was 30 s ago, the call is skipped silently unless force is true.
                    if (force || (System.currentTimeMillis() - lastCheckTime) > MIN_Check_Interval) {
                        final String urlCheckNew = String.format(FORMAT_CheckNewUrl, checkNewUrlPrefix, APP_Code, currentVersionName, checkScope, deviceSN);
                        MLog.d(TAG, "checkNew url: " + urlCheckNew);
                        String jsonRet = HttpUtils.getJsonContent(urlCheckNew);
                        MLog.d(TAG, "checkNew return: " + jsonRet);
                        // An empty body means no newer version is offered. The cached entity is
                        // cleared and the handler receives null.
                        if (jsonRet.isEmpty()) {//请求不到新版本
                            if (newVerEntity != null) {//已经检测了一次有新版本了
                                newVerEntity = null;
                            }
                            newVersionHandler.onCheckedNewVersion(null);
                        } else {//检测到新版本
                            // If getEntity yields null, the cached entity becomes null and the
                            // handler is not called for this check.
                            newVerEntity = GsonTools.getEntity(jsonRet, NewVersionEntity.class);
                            if (newVerEntity != null) {
                                newVersionHandler.onCheckedNewVersion(newVerEntity.getVersionName());
                            }
                        }
                        // The time is stamped after the request finishes, so the next one-minute
                        // window counts from the end of this check, including checks that found
                        // nothing.
                        lastCheckTime = System.currentTimeMillis();
                    }
                }
            }
        });
        threadCheck.start();
     }

    /**
     * Starts at most one check for each setCheckedNewVersion(true). It needs the interval to have
     * passed (or force) as well as the flag, clears the flag and returns true when it calls
     * checkNew. checkNew repeats the interval test under its lock.
     */
    public boolean checkOnce(boolean force) {
        if ((force || (System.currentTimeMillis() - lastCheckTime) > MIN_Check_Interval) && mCheckedNewVersion) {
            mCheckedNewVersion = false;
            checkNew(force);
            return true;
        }
        return false;
    }

    /**
     * 反复定时检测新版本，会先停止上次的定时检测定时器。
     * @param initialDelay 第一次检测等待时间(秒) < 300s 不重置下一次检查时间
     * @param period 定时间隔(秒)
     */
    public void startAutoCheck(long initialDelay, long period) {
        // Cancelling first means that repeated calls never stack two schedules.
        this.stopAutoCheck();
        MLog.d(TAG, "sam.lee startAutoCheck 开始定时检测新版本");
        // Only delays of 300 s or more are reported to the handler, as an absolute wall-clock
        // time. For example, 600 gives now + 600000 ms. Shorter delays leave any stored time as it
        // was.
        if (initialDelay >= 300) {
            long nextInternalCheckTime = System.currentTimeMillis() + 1000 * initialDelay;
            newVersionHandler.writeNextCheckTime(nextInternalCheckTime);
        }

        // stopAutoCheck has just set the task to null, so a fresh task is built on every call.
        if (runnableCheckNew == null) {
            runnableCheckNew = new Runnable() {
                @Override
                public void run() {
                    // Pause is tested on every tick rather than cancelling the schedule, so
                    // setPause(false) resumes at the next period without a restart.
                    if (isPause()) {
                        MLog.d(TAG, "因暂停跳过一次检测 pause=" + pause );
                    } else {
                        checkNew(false);
                    }
                }
            };
        }

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Both values are in seconds. Each tick only starts a check thread and returns, so a slow
        // HTTP request does not delay later ticks.
        futureCheckNew = scheduler.scheduleAtFixedRate(runnableCheckNew, initialDelay, period, TimeUnit.SECONDS);
        MLog.d(TAG, "启动schedule initialDelay=" + initialDelay + " period=" + period + " futureCheckNew=" + futureCheckNew);
    }

    /**
     * True from startAutoCheck until stopAutoCheck runs. Pausing does not change it.
     */
    public boolean isStartedAutoCheck() {
        return futureCheckNew != null;
    }

    /**
     * cancel(false) lets a tick that is already running finish. Any check thread it started keeps
     * running.
     */
    public void stopAutoCheck() {
        if (futureCheckNew != null) {
            futureCheckNew.cancel(false);
            futureCheckNew = null;
        }
        //清空runnable
        runnableCheckNew = null;
    }

    /**
     * 定时执行传进来的任务
     * @param runnModifyConfig 要执行的任务
     * @param initialDelay 第一次执行等待时间(秒)
     * @param period 定时间隔(秒)
     * @return 任务的Future
     */
    public Future scheduleAtFixedRate(Runnable runnModifyConfig, long initialDelay, long period) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler.scheduleAtFixedRate(runnModifyConfig, initialDelay, period, TimeUnit.SECONDS);
    }

    /**
     * 在所需延迟后执行传进来的一次任务
     * @param task 要执行的任务
     * @param delay 延迟时间(秒)
     * @return 任务的Future
     */
    public Future schedule(Runnable task, long delay) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler.schedule(task, delay, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow stops the auto-check ticks and every task given to scheduleAtFixedRate or
     * schedule.
     */
    public void shutdown() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
            MLog.d(TAG, "停止schedule");
        }
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getCheckScope() {
        return checkScope;
    }

    /**
     * Sent as the scope number: SCOPE_Public (2) or SCOPE_Internal (1). Any other int is sent
     * unchanged.
     */
    public void setCheckScope(int checkScope) {
        this.checkScope = checkScope;
    }

    public NewVersionEntity getNewVerEntity() {
        return newVerEntity;
    }

    /**
     * True after a check whose reply parsed into an entity, until a later check clears it.
     */
    public boolean hasNewVersion() {
        return (newVerEntity != null);
    }

    public INewVersionHandler getNewVersionHandler() {
        return newVersionHandler;
    }

    public void setNewVersionHandler(INewVersionHandler handler) {
        this.newVersionHandler = handler;
    }

    private boolean pause = false; //是否暂停新版本检测

    /**
     * 是否暂停新版本检测
     */
    public boolean isPause() {
        return pause;
    }

    /**
     * 设置暂停新版本检测
     * @param pause true - 暂停检测 false - 开启检测
     */
    public void setPause(boolean pause) {
        // Takes effect at the next scheduled tick. Direct calls to checkNew or checkOnce ignore
        // it.
        this.pause = pause;
        MLog.d(TAG, "setPause pause=" + pause);
    }

    public void setCheckedNewVersion(boolean isCheckNewVersion) {
        // When true, this arms checkOnce for exactly one launch.
        mCheckedNewVersion = isCheckNewVersion;
    }
}
