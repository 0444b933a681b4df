/*
 * Shows a scrollable list of a room's recent catches, loaded through GameProto.rxRoomHistory for
 * the room id found in the fragment arguments. newInstance or makeArguments supplies that id, and
 * onCreate reads it. onViewCreated then builds the list and starts the first load. Each row offers
 * play and share actions, and both need a non-empty video URL. updateList lets the game screen ask
 * for another refresh after a delay. Responses are delivered on the main thread and stop when the
 * view is destroyed. Failures leave the list as it was.
 */
package com.peltarel.wawalaile.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.Urls;
import com.peltarel.wawalaile.base.fragment.BaseFragment;
import com.peltarel.wawalaile.base.share.ShareDialogAction;
import com.peltarel.wawalaile.game.GameContract;
import com.peltarel.wawalaile.game.GameProto;
import com.peltarel.wawalaile.game.adapter.RecentCatchAdapter;
import com.peltarel.wawalaile.game.bean.RoomHistoryBean;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 最近中奖
 */

public class RecentCatchFragment extends BaseFragment implements GameContract.RecentCatchView {
    /**
     * Argument key written by makeArguments and read back in onCreate.
     */
    private static final String ARG_ROOM_ID = "room_id";
    @BindView(R.id.rv_caught)
    RecyclerView mRvCaught;

    private String mRoomId;
    private RecentCatchAdapter<RoomHistoryBean.DataBean> mAdapter;

    /**
     * Builds a bundle holding only the room id. A null roomId is stored as is and later passed on
     * to rxRoomHistory.
     */
    public static Bundle makeArguments(String roomId) {
        Bundle args = new Bundle();

        args.putString(ARG_ROOM_ID, roomId);

        return args;
    }

    public static RecentCatchFragment newInstance(String roomId) {
        RecentCatchFragment fragment = new RecentCatchFragment();

        fragment.setArguments(makeArguments(roomId));

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_catch;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is not null-checked, so creating this fragment without arguments throws
        // here.
        mRoomId = getArguments().getString(ARG_ROOM_ID);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();

        loadHistory();
    }

    private void initRecyclerView() {
        // Lets the list take part in nested scrolling with an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mRvCaught, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new RecentCatchAdapter<>(this);
        mAdapter.setOnClickItemShareListener(new RecentCatchAdapter.OnClickItemShareListener<RoomHistoryBean.DataBean>() {
            @Override
            public void onClickItemShare(RoomHistoryBean.DataBean item, int position) {
                String videoUrl=item.getVideoUrl();
                // An item without a video URL only shows a toast, and nothing is shared.
                if (TextUtils.isEmpty(videoUrl)){
                    showOneToast(getString(R.string.text48));
                    return;
                }
                // The share link is the fixed prefix followed by the item's URL. The hosting
                // activity must implement ShareDialogAction, or the cast on the next line throws
                // ClassCastException.
                String url=Urls.SHARE_VIDEO_PREFIX+videoUrl;
                ((ShareDialogAction)getActivity()).showShareDialog(url);
            }

            @Override
            public void onClickItemPlay(RoomHistoryBean.DataBean item, int position) {
                // Same empty-URL rule as sharing: either a toast, or PlayVodActivity opened for
                // that URL.
                if (TextUtils.isEmpty(item.getVideoUrl())){
                    showOneToast(getString(R.string.text48));
                }else {
                    startActivity(PlayVodActivity.newIntent(getActivity(),item.getVideoUrl(),false));
                }
            }
        });
        mRvCaught.setLayoutManager(linearLayoutManager);
        mRvCaught.setAdapter(mAdapter);
    }

    private void loadHistory() {
        // The request runs on the io scheduler. It is disposed at DESTROY_VIEW, so onSuccess does
        // not touch mAdapter after the view is gone.
        GameProto.get().rxRoomHistory(mRoomId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<RoomHistoryBean>() {
                    @Override
                    public void onSuccess(RoomHistoryBean roomHistoryBean) {
                        mAdapter.setNewData(roomHistoryBean.data);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {

                    }
                });
    }

    /**
     * This view has no use for the presenter, so the call is ignored.
     */
    @Override
    public void setGamePresenter(GameContract.Presenter gamePresenter) {

    }

    @Override
    public void updateList(long delay) {
        // Observable.timer runs on RxJava's computation scheduler by default, and no subscribeOn
        // follows, so the delayed request is started from that scheduler.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<RoomHistoryBean>>() {
                    @Override
                    public ObservableSource<RoomHistoryBean> apply(@NonNull Long aLong) throws Exception {
                        return GameProto.get().rxRoomHistory(mRoomId);
                    }
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<RoomHistoryBean>() {
                    @Override
                    public void onSuccess(RoomHistoryBean roomHistoryBean) {
                        mAdapter.setNewData(roomHistoryBean.data);
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {

                    }
                });
        loadHistory();
    }
}
