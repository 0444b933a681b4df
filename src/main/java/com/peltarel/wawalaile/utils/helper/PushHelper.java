/*
 * Registers the device with the PushAgent SDK, uploads the resulting device token to the app
 * server once per user id, and binds the current user id as an exclusive push alias. register's
 * success callback stores the token and then calls uploadDeviceToken. uploadUserAlias and
 * removeUserAlias keep mPrevUserId in step with the alias last bound. All state lives in memory on
 * the single instance returned by get(), and the SDK and network callbacks update it.
 */
package com.peltarel.wawalaile.utils.helper;

import android.app.Application;
import android.text.TextUtils;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.home.App;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class PushHelper {

    /**
     * Created eagerly; the private constructor leaves get() as the only way to reach it.
     */
    private static final PushHelper sInstance = new PushHelper();

    private String mDeviceToken;
    /**
     * Records, per user id, whether the server accepted the token; a missing entry counts as not
     * uploaded.
     */
    private HashMap<String, Boolean> mTokenUpdateStatus = new HashMap<>();
    /**
     * Id last bound as alias, or null when none is bound; it is kept only in memory, so after a
     * process restart the next uploadUserAlias takes the direct-add branch.
     */
    private String mPrevUserId;

    public static PushHelper get() {
        return sInstance;
    }

    private PushHelper() {
        super();
    }

    /**
     * The same alias type goes with every add and remove call, so removals match the aliases this
     * class added.
     */
    private static final String ALIAS_TYPE = "待定";

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    /**
     * Keyed by the id current at call time; when that id is empty nothing is recorded.
     */
    public void setPushTokenUploaded(boolean updateSuccess) {
        String userId = UserHelper.get().getId();
        if (!TextUtils.isEmpty(userId)) {
            mTokenUpdateStatus.put(userId, updateSuccess);
        }
    }

    /**
     * Returns false both when the last upload failed and when no entry exists for the current id,
     * which includes the empty id.
     */
    public boolean isPushTokenUploaded() {
        String userId = UserHelper.get().getId();
        Boolean status = mTokenUpdateStatus.get(userId);
        return (status != null) ? status : false;
    }

    /**
     * The token upload and the alias binding run independently; neither waits for the other's
     * callback.
     */
    public void uploadDeviceTokenAndAlias() {
        uploadDeviceToken();
        uploadUserAlias();
    }

    /**
     * Runs the same pair on an RxJava IO thread without waiting for or observing the outcome.
     */
    public void uploadDeviceTokenAndAliasOnIO() {
        runOnIO(new Runnable() {
            @Override
            public void run() {
                uploadDeviceTokenAndAlias();
            }
        });
    }

    /*
    * 上传deviceToken到服务器
    * */
    public void uploadDeviceToken() {
        //判断上传状态
        if (!isPushTokenUploaded()) {
            // Sends the token held at this moment, which register's success callback sets. A
            // failure stores no status, so the next call tries again; a success marks the id read
            // at callback time.
            MineNetWorkHttp.get().setUmengPushToken(mDeviceToken, new HttpProtocol.Callback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    LogPlus.w("上传推送DeviceToken=" + mDeviceToken);
                    setPushTokenUploaded(true);
                }

                @Override
                public void onFailed(int error, ErrorMsgException e) {
                    // 失败不提示
                }
            });
        }
    }

    /*
    * 移除推送别名
    * */
    public void removeUserAlias(final String id){
        // On success this clears mPrevUserId whatever it holds, so the next uploadUserAlias adds
        // its alias directly.
        PushAgent.getInstance(App.getInstance()).removeAlias(id, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
                if(isSuccess){
                    LogPlus.w("清除推送别名=" + id);
                    mPrevUserId = null;
                }
            }
        });
    }

    /**
     * Does nothing when the current id is empty, or when that id is already the bound alias.
     */
    public void uploadUserAlias() {
        String userId = UserHelper.get().getId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String prevUserId = mPrevUserId;

        if (prevUserId != null) {
            if (!prevUserId.equals(userId)) {
                //如果上一次存取的id与当前最新的id不一致，则先删除上一次的alias
                PushAgent.getInstance(App.getInstance()).removeAlias(prevUserId, ALIAS_TYPE, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String s) {
                        // The add below runs at the same time as this removal, hence the recheck.
                        // With old id 7 and new id 9, if the add succeeds first mPrevUserId is
                        // already 9, and this removal must not wipe it.
                        if (isSuccess && prevUserId.equals(mPrevUserId)) {
                            LogPlus.w("清除推送别名=" + mPrevUserId);
                            mPrevUserId = null;
                        }
                    }
                });

                //然后添加别名，成功后记录当前id
                PushAgent.getInstance(App.getInstance()).addExclusiveAlias(userId, ALIAS_TYPE, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String s) {
                        if (isSuccess) {
                            LogPlus.w("添加推送别名=" + userId);
                            mPrevUserId = userId;
                        }
                    }
                });
            }
        } else {
            //否则上一次id为null，则直接添加别名
            PushAgent.getInstance(App.getInstance()).addExclusiveAlias(userId, ALIAS_TYPE, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String s) {
                    if (isSuccess) {
                        LogPlus.w("添加推送别名=" + userId);
                        mPrevUserId = userId;
                    }
                }
            });
        }
    }

    /**
     * Forgets every user's upload result, so the next uploadDeviceToken sends the token again.
     */
    public void clearUploadStatus(){
        mTokenUpdateStatus.clear();
    }

    public void register(final Application application) {
        PushAgent.getInstance(application).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // A null token is stored as an empty string, and the upload follows at once, so
                // the server gets the token as soon as it exists.
                PushHelper.get().setDeviceToken(deviceToken == null ? "" : deviceToken);
                PushHelper.get().uploadDeviceToken();
            }

            @Override
            public void onFailure(String msg1, String msg2) {
                LogPlus.e("获取推送token失败，msg1=" + msg1 + ",msg2=" + msg2);
            }
        });
    }

    public void registerOnIO(final Application application) {
        runOnIO(new Runnable() {
            @Override
            public void run() {
                register(application);
            }
        });
    }

    /**
     * Subscribes with no observer, so the caller is not told when the work completes or fails.
     */
    private void runOnIO(Runnable task) {
        Completable.fromRunnable(task)
                .subscribeOn(Schedulers.io()).subscribe();
    }
}
