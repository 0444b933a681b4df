/*
 * Lets the user file a complaint about one game record by ticking one or more reasons, optionally
 * backed by a video. onCreate reads the record's image, video, hid and roomId from the intent.
 * When no video was passed, it falls back to a locally recorded file for that room and record. On
 * submit, the ticked reasons become a comma-separated cause. A local recording is uploaded first,
 * and reallyApply then sends the complaint whether the upload succeeded or failed.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.record.ScreenRecordManager;
import com.peltarel.wawalaile.utils.vod.PlayVodActivity;

import java.io.File;

public class ApplyActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.play_video)
    ImageView mPlayVideo;
    @BindView(R.id.break_off)
    CheckBox mBreakOff;
    @BindView(R.id.Picture_frames)
    CheckBox mPictureFrames;
    @BindView(R.id.machine_error)
    CheckBox mMachineError;

    @BindView(R.id.tvHasVIdeo)
    TextView tvHasVideo;

    /**
     * True only when video points at a local recording file rather than a passed-in address;
     * onViewClicked uses it to decide whether to upload first.
     */
    boolean islocalVideo = false;
    String hid = null;
    String roomId = null;
    String video = null;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_apply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);

        Intent intent = getIntent();
        String img = intent.getStringExtra("img");
        GlideUtil.loadImg(this, img, mImg);
        video = getIntent().getStringExtra("video");
        hid = intent.getStringExtra("hid");
        roomId = intent.getStringExtra("roomId");
        islocalVideo = false;
        // A passed-in video takes priority; the local recording is looked up only when that extra
        // is null or empty.
        if (TextUtils.isEmpty(video)) {
            File file = ScreenRecordManager.getInstance().getRecordFile(roomId, hid);
            if (file != null && file.exists()) {
                islocalVideo = true;
                video = file.getAbsolutePath();
            }
        }
        if (!TextUtils.isEmpty(video)) {
            mPlayVideo.setVisibility(View.VISIBLE);
            // Copies the fields into locals that the click listener can capture, since the fields
            // themselves are not final.
            boolean finalIslocalVideo = islocalVideo;
            String finalVideo = video;
            mPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(PlayVodActivity.newIntent(ApplyActivity.this, finalVideo, finalIslocalVideo));
                }
            });
            // The label shows whether the video is still only on the device or came from the
            // intent.
            if (islocalVideo) {
                tvHasVideo.setText(R.string.video_wait_upload);
            } else {
                tvHasVideo.setText(R.string.my_video);
            }
        } else {
            mPlayVideo.setVisibility(View.GONE);
            tvHasVideo.setText(R.string.text48);
        }
    }


    @OnClick(R.id.apply)
    public void onViewClicked() {
        // At least one reason must be ticked; otherwise only a toast is shown and nothing is sent.
        if (!mBreakOff.isChecked() && !mPictureFrames.isChecked() && !mMachineError.isChecked()) {
            showToast(getString(R.string.text57));
        } else {
            // Each ticked box adds its code and a comma; for example, ticking the first and third
            // boxes gives "1,3,".
            StringBuilder builder = new StringBuilder();
            if (mBreakOff.isChecked()) {
                builder.append("1,");
            }
            if (mPictureFrames.isChecked()) { //画面卡顿
                builder.append("2,");
            }
            if (mMachineError.isChecked()) { //机器故障
                builder.append("3,");
            }
            String substring = builder.toString();
            // Drops the trailing comma, so "1,3," becomes "1,3"; the check above guarantees the
            // string is never empty here.
            String cause = substring.substring(0, substring.length() - 1);

            if (islocalVideo) {
                // The file is looked up again rather than reusing video, and a null result skips
                // the upload.
                File file = ScreenRecordManager.getInstance().getRecordFile(roomId, hid);
                if (file != null) {
                    showWaitingDialog(R.string.data_uploading, false);
                    CommonProto.get().room_video_uploadSync(roomId, hid, file,
                            new HttpProtocol.Callback<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    showWaitingDialog(R.string.data_uploading, true);
                                    reallyApply(cause);
                                }

                                @Override
                                public void onFailed(int code, ErrorMsgException e) {
                                    showWaitingDialog(R.string.data_uploading, true);
                                    // An upload failure is not shown to the user; the complaint is
                                    // submitted anyway.
                                    reallyApply(cause);
                                }
                            });
                } else {
                    reallyApply(cause);
                }
            } else {
                reallyApply(cause);
            }

        }
    }

    /**
     * 提交申请
     */
    private void reallyApply(String cause) {
        // Sends the record id with the comma-separated cause codes.
        MineNetWorkHttp.get().gameRecordApply(hid, cause, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                showToast(baseBean.msg);
                // The screen closes only after the server accepts; on failure it stays open so the
                // user can submit again.
                finish();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

}
