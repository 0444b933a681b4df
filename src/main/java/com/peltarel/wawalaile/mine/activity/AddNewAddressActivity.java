/*
 * Form for a shipping address that both adds and edits. When the launching Intent carries a
 * serialized AddListBean.DataBean under ADDRESS, the fields are prefilled and save calls
 * changeAddress with its addr_id; otherwise save calls addAddress. The area comes from a
 * province/city/district picker dialog. A successful save returns RESULT_OK and closes the screen.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.AddAddBean;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.mine.widget.DialogSelectAddress;
import com.peltarel.wawalaile.utils.AddressParser;

/**
 * 新增收货地址, 带着"AddressList"进来时是修改这个地址
 */
public class AddNewAddressActivity extends BaseActivity {
    /**
     * Extra key; its value must be an AddListBean.DataBean, or the cast in onCreate throws
     * ClassCastException.
     */
    public static final String ADDRESS = "AddressList";

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    @BindView(R.id.et_detail)
    EditText mEtDetail;
    @BindView(R.id.btn_save)
    Button mBtnSave;

    private AddListBean.DataBean mAddress;//要修改的地址, 新增时为null

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_new_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // Null when the extra is absent, which keeps add mode and the default title.
        mAddress = (AddListBean.DataBean) getIntent().getSerializableExtra(ADDRESS);
        if (mAddress != null) {
            mTitleBar.titleText.setText(R.string.mineb_edit_address);
            mEtName.setText(mAddress.username);
            mEtPhone.setText(mAddress.mobile);
            mTvArea.setText(mAddress.addr);
            mEtDetail.setText(mAddress.addr_info);
        }
    }

    @OnClick({R.id.tv_area, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_area:
                selectArea();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    //省市区选择
    private void selectArea() {
        DialogSelectAddress dialog = new DialogSelectAddress(this);
        dialog.setSelectAddressListener(new DialogSelectAddress.SelectAddressListener() {
            @Override
            public void selectAddress(String province, String city, String district) {
                // The three names are joined by single spaces, and save sends this text as the
                // area.
                mTvArea.setText(province + " " + city + " " + district);
            }
        });
        dialog.show();
        dialog.updateView(AddressParser.getProvinces(this));
    }

    private void save() {
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        // The area is read from the TextView, so an edited address keeps its prefilled addr unless
        // a new area is picked.
        String area = mTvArea.getText().toString().trim();
        String detail = mEtDetail.getText().toString().trim();
        // Checks stop at the first empty field, with one toast per tap; only emptiness is checked,
        // not the phone format.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.mineb_input_name);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.mineb_input_phone);
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showToast(R.string.mineb_select_area);
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            showToast(R.string.mineb_input_detail);
            return;
        }
        // Disabled to block repeat taps while the request runs. It is re-enabled only on failure,
        // because success finishes the screen.
        mBtnSave.setEnabled(false);
        HttpProtocol.Callback<AddAddBean> callback = new HttpProtocol.Callback<AddAddBean>() {
            @Override
            public void onSuccess(AddAddBean addAddBean) {
                showToast(addAddBean.msg);
                // Reports success to a caller that started this screen for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                mBtnSave.setEnabled(true);
                showToast(e.getMessage());
            }
        };
        if (mAddress == null) {
            MineNetWorkHttp.get().addAddress(name, phone, area, detail, callback);
        } else {
            MineNetWorkHttp.get().changeAddress(mAddress.addr_id, name, phone, area, detail, callback);
        }
    }
}
