/*
 * Lists the user's saved delivery addresses from the server, lets the user add, edit or delete
 * them, and submits the selected address with a typed note to redeem a mailed gift. The list is
 * fetched in onResume, so it reloads each time the screen comes back to the front, including after
 * AddNewAddressActivity closes; a confirmed delete also reloads it. The first fetch that returns
 * an empty list opens the add screen once, guarded by the first flag. Confirming sends the
 * selected address id, the item id from the launch intent and the note text, and finishes only on
 * success.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.lcodecore.tkrefreshlayout.utils.LogUtil;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.ChooseAddressAdapter;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.bean.DeleteAddBean;
import com.peltarel.wawalaile.mine.bean.MailGiftBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

/**
 * 收货地址选择界面
 */
public class DeliveryAddressActivity extends BaseActivity {
    /**
     * Intent extra key under which modify hands the chosen AddListBean.DataBean to
     * AddNewAddressActivity.
     */
    public static String ADDRESS = "AddressList";

    /**
     * Intent extra key under which callers pass the item being redeemed; onCreate copies it into
     * delivery.
     */
    public static final String deliveryItem="delivery_item";
    @BindView(R.id.rv_address)
    RecyclerView mRvAddress;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.sure)
    Button sure;
    private ChooseAddressAdapter mChooseAddressAdapter;
    /**
     * Sent as the second argument of getConvertMailGift; stays null when the launch intent has no
     * deliveryItem extra.
     */
    String delivery=null;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_delivery_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // initTitlebar reads mTitleBar, so the view fields must already be bound when
            // super.onCreate returns.
            initTitlebar();
        delivery=getIntent().getStringExtra(deliveryItem);
        // The adapter is built here in onCreate, which runs before onResume calls initData, so the
        // fetch callback always finds mChooseAddressAdapter set.
        initRecyclerView();

    }

    /**
     * 初始化标题栏
     */
    private void initTitlebar() {
        mTitleBar.leftExit(this);
        // The right title-bar button opens the add screen with no extras; the new address appears
        // because onResume fetches again.
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新增收货地址
                startActivity(AddNewAddressActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once in onCreate picks up addresses added or edited on the add
        // screen.
        initData();
    }

    private void initRecyclerView() {
        LogUtil.i("pzf222____a0");
        // Captured because inside the anonymous listener "this" would be the listener, not the
        // activity the dialog needs.
        Context finalCxt = this;
        mChooseAddressAdapter = new ChooseAddressAdapter();
        mChooseAddressAdapter.setOnClickListener(new ChooseAddressAdapter.OnClickListener() {
            @Override
            public void onDeleteClick(int position) {
                LogUtil.i("pzf222____a1");
                // Looks up the row's item and passes it on; nothing is removed until the dialog's
                // positive button is pressed.
                delete(finalCxt, mChooseAddressAdapter.getItem(position));
            }

            @Override
            public void onModify(int position) {
                modify(mChooseAddressAdapter.getItem(position));
            }
        });
        mRvAddress.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvAddress.setAdapter(mChooseAddressAdapter);
    }

    //修改地址
    private void modify(AddListBean.DataBean item) {
        // Opens the same screen as adding, but carries the existing item under ADDRESS, unlike the
        // title-bar button, which passes nothing.
        Intent intent = new Intent(this, AddNewAddressActivity.class);
        // This putExtra call compiles only because DataBean is Serializable or Parcelable.
        intent.putExtra(ADDRESS, item);
        startActivity(intent);
    }

    /**
     * 请求地址列表
     */
    public void initData() {

        // Each success replaces the adapter's whole list with the server's and resets its
        // remembered position to -1, so no choice from the previous list carries over.
        MineNetWorkHttp.get().getAddList(new HttpProtocol.Callback<AddListBean>() {
            @Override
            public void onSuccess(AddListBean addListBean) {
                mChooseAddressAdapter.setNewData(addListBean.data);
                mChooseAddressAdapter.setPrePosition(-1);
                // Example: the first load returns 0 addresses, so first becomes false and the add
                // screen opens; if the user returns without adding one, onResume loads 0 again,
                // but first is now false, so the screen stays put instead of reopening the add
                // screen.
                if (addListBean.data.size() == 0&&first) {
                    first=false;
                    startActivity(AddNewAddressActivity.class);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // On failure the adapter keeps whatever list it showed before.
                showToast(e.getMessage());

            }
        });

    }

    /**
     * 删除
     */
    private void delete(Context finalCxt, AddListBean.DataBean item) {
        // Only addr_id goes to the server; the row position is not used after the lookup.
        checkDeleteAddr(finalCxt, item.addr_id);
    }


    private void checkDeleteAddr(Context finalCxt, String addrId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(finalCxt);
        LogUtil.i("pzf222_1");
        builder.setMessage(getString(R.string.suredeletethisaddr));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After a successful delete the list is fetched again instead of dropping the row
                // locally, so what is shown matches the server.
                MineNetWorkHttp.get().deleteAddress(addrId, new HttpProtocol.Callback<DeleteAddBean>() {
                    @Override
                    public void onSuccess(DeleteAddBean deleteAddBean) {
                      showToast(deleteAddBean.msg);
                        initData();
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());

                    }
                });
            }
        });

        // Cancel only dismisses the dialog; no request is sent.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }
    /**
     * Starts true and is only ever set false, so the automatic jump to the add screen happens at
     * most once per activity instance.
     */
    private boolean first=true;

    /**
     * Reached through the debouncing listener that the binding class puts on the sure button.
     */
    @OnClick(R.id.sure)
    public void onClick(View view) {
        switch (view.getId()) {
            //点击确认要拿到选中的位置
            case R.id.sure:
                AddListBean.DataBean mBean = mChooseAddressAdapter.getSelectItem();
                // With no selected address the method stops with a toast and sends no request.
                if(mBean==null){
                    showToast(getString(R.string.text59));
                    return;
                }
                // Sends the selected addr_id, the delivery value from the intent and the note text
                // as typed.
                MineNetWorkHttp.get().getConvertMailGift(mBean.addr_id, delivery,editText.getText().toString(), new HttpProtocol.Callback<MailGiftBean>() {
                    @Override
                    public void onSuccess(MailGiftBean mailGiftBean) {
                        showToast(getString(R.string.text60));
                        // The screen closes only on success; on failure it stays open with the
                        // same selection so the user can retry.
                        finish();
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                            showToast(e.getMessage());
                    }
                });
                break;
            default:
                break;
        }
    }

}
