/*
 * A fragment listing recent catches for one room. The room comes from the "room_info" argument in
 * onCreate. onViewCreated builds the adapter, whose share and play callbacks act on each item's
 * video URL. onActivityCreated then starts loading the room history off the main thread and
 * delivers the result into that adapter.
 */
package com.peltarel.wawalaile.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.base.share.ShareDialogAction;
import com.peltarel.wawalaile.game.GameProto;
import com.peltarel.wawalaile.game.adapter.RecentCatchAdapter;
import com.peltarel.wawalaile.game.bean.RoomHistoryBean;
import com.peltarel.wawalaile.game.bean.RoomInfoBean;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CatchHistoryFragment extends BaseFragment {

    /**
     * Stays null when the fragment has no arguments, which turns loadHistory into a no-op.
     */
    private RoomInfoBean.Info mRoomInfo;
    private RecentCatchAdapter<RoomHistoryBean.DataBean> mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRoomInfo = (RoomInfoBean.Info) getArguments().getSerializable("room_info");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catch_history;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The adapter must exist before loadHistory runs, because the success callback writes into
        // it.
        mAdapter = new RecentCatchAdapter<>(this);
        mAdapter.setOnClickItemShareListener(new RecentCatchAdapter.OnClickItemShareListener<RoomHistoryBean.DataBean>() {
            @Override
            public void onClickItemShare(RoomHistoryBean.DataBean data, int position) {
                // An item without a video URL gets a toast instead of a share.
                String videoUrl = data.getVideoUrl();
                if (TextUtils.isEmpty(videoUrl)) {
                    showOneToast(getString(R.string.text48));
                    return;
                }
                // For example, a video URL "v.mp4" becomes SHARE_VIDEO_PREFIX followed by "v.mp4".
                // The host activity must implement ShareDialogAction, or the cast throws
                // ClassCastException.
                String url = Urls.SHARE_VIDEO_PREFIX + videoUrl;
                ((ShareDialogAction) getActivity()).showShareDialog(url);
            }

            @Override
            public void onClickItemPlay(RoomHistoryBean.DataBean data, int position) {
                // 播放视频
                if (TextUtils.isEmpty(data.getVideoUrl())) {
                    // Like sharing, playback needs a non-empty video URL; otherwise the same toast
                    // is shown.
                    showOneToast(getString(R.string.text48));
                } else {
                    // The third argument to newIntent is passed as false.
                    startActivity(PlayVodActivity.newIntent(getActivity(), data.getVideoUrl(), false));
                }
            }
        });

        RecyclerView rvRecord = v.findViewById(R.id.recycler_view);
        // A vertical list, one row per catch record.
        rvRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRecord.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onViewCreated has created mAdapter, so the response always
        // has an adapter to fill.
        loadHistory();
    }

    private void loadHistory() {
        // Without room info no request is made and the list stays empty.
        if (mRoomInfo != null) {
            // The request runs on the IO scheduler and the result arrives on the main thread. It
            // is tied to the view lifecycle, so destroying the view disposes it before it can
            // touch the old adapter.
            GameProto.get().rxRoomHistory(mRoomInfo.id).subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuccessFailureAction<RoomHistoryBean>() {
                        @Override
                        public void onSuccess(RoomHistoryBean bean) {
                            // The adapter's contents are replaced with the latest history.
                            mAdapter.setNewData(bean.data);
                        }

                        @Override
                        public void onFailure(ErrorMsgException e) {
                            // On failure the list keeps whatever it showed before, and the error
                            // text is shown as a toast.
                            showToast(e.getMessage());
                        }
                    });
        }
    }
}
