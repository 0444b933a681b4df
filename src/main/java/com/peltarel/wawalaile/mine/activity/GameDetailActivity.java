/*
 * Shows the details of one game record, identified by the "hid" intent extra. onCreate requests
 * the record, and on success initData fills the image, name, formatted time, result and number,
 * and decides whether the play button shows. The apply button forwards the record's fields to
 * ApplyActivity. The play button plays the server video or, failing that, a local screen recording
 * found through ScreenRecordManager. It writes the local path back into the bean that it shares
 * with the apply handler.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.GameRecordDetailBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.record.ScreenRecordManager;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import java.io.File;
import java.text.SimpleDateFormat;

public class GameDetailActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.take_type)
    TextView mTakeType;
    @BindView(R.id.game_number)
    TextView mGameNumber;
    @BindView(R.id.apply)
    Button mApply;
    @BindView(R.id.play_video)
    ImageView mPlayVideo;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // Null if the caller omitted the extra; it is passed to the request as is.
        String hid = getIntent().getStringExtra("hid");
        // Hidden but still taking space until the response chooses VISIBLE or GONE.
        mPlayVideo.setVisibility(View.INVISIBLE);
        MineNetWorkHttp.get().getGameRecordDetail(hid, new HttpProtocol.Callback<GameRecordDetailBean>() {
            @Override
            public void onSuccess(GameRecordDetailBean bean) {
                initData(bean);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    private void initData(final GameRecordDetailBean bean) {
        GlideUtil.loadImg(this, bean.data.img, mImg);
        mName.setText(bean.data.name);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // ctime is seconds as a string, so it is scaled to milliseconds: "60" becomes 60000. A
        // non-numeric value throws NumberFormatException.
        String time = format.format(Long.parseLong(bean.data.ctime) * 1000L);
        mTime.setText(time);
        // Only the exact string "0" counts as a failed catch; any other value shows success.
        if (bean.data.success.equals("0")) {
            mTakeType.setText(getResources().getString(R.string.catch_fail));
            mTakeType.setTextColor(getResources().getColor(R.color.start_pink));
        } else {
            mTakeType.setText(getResources().getString(R.string.catch_success));
            mTakeType.setTextColor(getResources().getColor(R.color.charge_success));
        }
        mGameNumber.setText(bean.data.hid);

        // The button shows if a server video URL exists or a recording for this room and hid
        // exists on the device.
        if (!TextUtils.isEmpty(bean.data.video) || ScreenRecordManager.getInstance().isExistFile(bean.data.room_id, bean.data.hid)) {
            mPlayVideo.setVisibility(View.VISIBLE);
        } else {
            mPlayVideo.setVisibility(View.GONE);
        }

        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请售后
                Intent intent = new Intent(GameDetailActivity.this, ApplyActivity.class);
                intent.putExtra("hid", bean.data.hid);
                intent.putExtra("img", bean.data.img);
                // After a local recording has been played, this holds the local file path, because
                // the play handler writes it into the same bean.
                intent.putExtra("video", bean.data.video);
                intent.putExtra("roomId", bean.data.room_id);
                startActivity(intent);
            }
        });

        mPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放视频
                boolean isHasVideo = false;
                // With no server video, falls back to the local recording file.
                if (TextUtils.isEmpty(bean.data.video)) {
                    File recordFile = ScreenRecordManager.getInstance().getRecordFile(bean.data.room_id, bean.data.hid);
                    if (recordFile.exists()) {
                        // Stored on the bean, so later clicks skip this lookup and the player is
                        // told that the path is local.
                        bean.data.video = recordFile.getAbsolutePath();
                        bean.data.isLocalVideo = true;
                        isHasVideo = true;
                    }
                } else {
                    isHasVideo = true;
                }

                // Reached when there is neither a server URL nor a local file, for example when
                // the file was deleted after the button was shown.
                if (!isHasVideo) {
                    showOneToast(R.string.text48);
                    return;
                }

                startActivity(PlayVodActivity.newIntent(GameDetailActivity.this, bean.data.video, bean.data.isLocalVideo));
            }
        });
    }
}
