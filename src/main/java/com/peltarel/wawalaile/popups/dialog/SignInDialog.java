/*
 * Daily sign-in dialog. The constructor copies the day rewards and works out how many days of the
 * current round are done. onCreate binds the grid, the sign-in button, the close icon and the
 * reminder checkbox. DayAdapter draws each day from mDays, mSignedCount and mSignedToday. signIn
 * sends the request off the main thread and, on success, updates that shared state and redraws the
 * grid. bean.data must be non-null, because the constructor reads it directly.
 */
package com.peltarel.wawalaile.popups.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.utils.DialogUtil;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.popups.bean.SignInBean;
import com.peltarel.wawalaile.popups.bean.SignInResultBean;
import com.peltarel.wawalaile.popups.network.SignInNetworkHttp;
import com.peltarel.wawalaile.popups.widget.GridLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到弹窗
 */
public class SignInDialog extends Dialog {

    private final SignInBean mSignInBean;
    /**
     * A copy of the day list, so a null list from the server leaves it empty and the grid shows no
     * days.
     */
    private final List<SignInBean.DayBean> mDays = new ArrayList<>();
    private int mSignedCount; // 本轮已签到的天数
    /**
     * Starts false and becomes true only after a successful signIn. It then keeps the next day
     * from being highlighted.
     */
    private boolean mSignedToday;
    private DayAdapter mAdapter;
    private Button mBtnSignIn;

    public SignInDialog(Context context, SignInBean bean) {
        super(context, R.style.CommonDialogStyle);
        mSignInBean = bean;
        if (bean.data.list != null) {
            mDays.addAll(bean.data.list);
        }
        if (bean.data.sign_info != null && !mDays.isEmpty()) {
            // Days done in this round. With 7 entries, sign_days 9 gives 2, so days 1 and 2 count
            // as signed; sign_days 7 gives 0, a fresh round. Without sign_info or days it stays 0.
            mSignedCount = bean.data.sign_info.sign_days % mDays.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_in);
        DialogUtil.adjustDialogLayout(this, true, false);

        GridLayout gridLayout = findViewById(R.id.grid_days);
        mAdapter = new DayAdapter();
        gridLayout.setAdapter(mAdapter);

        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        CheckBox cbAlarm = findViewById(R.id.cb_alarm);
        // The initial state is set before the listener is attached, so opening the dialog does not
        // send an alarm update.
        cbAlarm.setChecked("1".equals(mSignInBean.data.alarm));
        cbAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAlarm(isChecked ? "1" : "0");
            }
        });
    }

    private void signIn() {
        // Disabled first so repeated taps cannot send duplicate requests. It is re-enabled only on
        // failure, so after success it stays off and shows the done text.
        mBtnSignIn.setEnabled(false);
        // Runs on the io scheduler and delivers on the main thread, so both callbacks can touch
        // views.
        SignInNetworkHttp.get().addSignIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<SignInResultBean>() {
                    @Override
                    public void onSuccess(SignInResultBean bean) {
                        mSignedToday = true;
                        // With mSignedCount 2, success makes it 3: days 1 to 3 become selected and
                        // no day stays activated.
                        mSignedCount++;
                        mAdapter.notifyDataSetChanged();
                        mBtnSignIn.setText(R.string.home_sign_in_done);
                        // A missing data object shows a reward of 0 instead of failing.
                        int coin = bean.data != null ? bean.data.coin : 0;
                        Toast.makeText(getContext(), getContext().getString(R.string.home_sign_in_reward, coin), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                        mBtnSignIn.setEnabled(true);
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateAlarm(String value) {
        // Sends "1" or "0". Success needs no action, and failure only shows a toast, leaving the
        // checkbox as the user set it.
        SignInNetworkHttp.get().updateSignInAlarm(value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                    }

                    @Override
                    public void onFailure(ErrorMsgException e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public SignInBean.DayBean getItem(int position) {
            return mDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given, otherwise inflates item_sign_in_day.
            View view = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.item_sign_in_day, null);
            SignInBean.DayBean day = getItem(position);
            TextView tvDay = view.findViewById(R.id.tv_day);
            TextView tvCoin = view.findViewById(R.id.tv_coin);
            tvDay.setText(parent.getContext().getString(R.string.home_sign_in_day_x, day.day));
            tvCoin.setText(parent.getContext().getString(R.string.home_sign_in_coin_x, day.coin));
            // 已签到的天数显示为选中
            view.setSelected(position < mSignedCount);
            // Activated marks the next day to sign. With mSignedCount 2 and no sign-in yet today,
            // position 2 is activated while positions 0 and 1 are selected.
            view.setActivated(!mSignedToday && position == mSignedCount);
            return view;
        }
    }
}
