/*
 * Lets the user choose one saved address and send the items named by the sendNumber extra to it,
 * together with the text typed into editText. The address list is reloaded in every onResume, so
 * changes made on the add or edit screens show up on return. If the first load finds no address,
 * the add screen opens for request code 3, and cancelling it closes this screen too. Deleting asks
 * for confirmation and then reloads the list. The sure button submits the chosen address.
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
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.ChooseAddressAdapter;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.bean.DeleteAddBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

public class SendWawaAddressActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.rv_address)
    RecyclerView mRvAddress;
    @BindView(R.id.sure)
    Button mSure;
    @BindView(R.id.editText)
    EditText editText;

    private ChooseAddressAdapter mChooseAddressAdapter;
    /**
     * Intent extra key read in onCreate. If the extra is missing, send_Number stays null and is
     * still passed as is to sendWawaAddress.
     */
    public static final String sendNumber = "sendNumber";
    String send_Number = null;//从上个页面传来的娃娃列表

    @Override
    protected int getLayoutID() {
        return R.layout.activity_delivery_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitlebar();
        send_Number = getIntent().getStringExtra(sendNumber);
        initRecyclerView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and every return from
        // the add or edit screens.
        initData();
    }

    private void initTitlebar() {
        mTitleBar.leftExit(this);
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddNewAddressActivity.class);
            }
        });
    }

    private void initRecyclerView() {
        mChooseAddressAdapter = new ChooseAddressAdapter();
        LogUtil.i("pzf222____b0");
        // The activity is captured as the Context used later to build the delete confirmation
        // dialog.
        SendWawaAddressActivity activity = this;
        mChooseAddressAdapter.setOnClickListener(new ChooseAddressAdapter.OnClickListener() {
            @Override
            public void onDeleteClick(int position) {
                //拿到点击的Item，删除选中的地址

                LogUtil.i("pzf222____b1");
                delete(activity, mChooseAddressAdapter.getItem(position));
            }

            @Override
            public void onModify(int position) {
                modify(mChooseAddressAdapter.getItem(position));
            }
        });
        mRvAddress.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRvAddress.setAdapter(mChooseAddressAdapter);
    }


    /**
     * Each successful load replaces the whole list and calls setPrePosition(-1) on the adapter.
     * The jump to the add screen happens at most once per activity instance, because first is
     * cleared before the jump. A list that becomes empty later, for example after deleting the
     * last address, keeps the user on this screen.
     */
    public void initData() {
        MineNetWorkHttp.get().getAddList(new HttpProtocol.Callback<AddListBean>() {
            @Override
            public void onSuccess(AddListBean mBean) {
                mChooseAddressAdapter.setNewData(mBean.data);
                mChooseAddressAdapter.setPrePosition(-1);
                if (first && mBean.data.size() == 0) {
                    //当进入页面且无地址的时候跳转到添加地址页面
                    first = false;
                    startActivityForResult(AddNewAddressActivity.class,3);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The positive button closes the dialog first and then sends the delete. Only a successful
     * delete reloads the list; a failure shows the error and leaves the list unchanged. The
     * negative button only closes the dialog.
     */
    private void checkDeleteAddr(Context finalCxt, final String addrId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(finalCxt);
        LogUtil.i("pzf222_2");
        builder.setMessage(getString(R.string.suredeletethisaddr));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MineNetWorkHttp.get().deleteAddress(addrId, new HttpProtocol.Callback<DeleteAddBean>() {

                    @Override
                    public void onSuccess(DeleteAddBean mDeleteAddBean) {
                        showToast(mDeleteAddBean.msg);
                        initData();
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void delete(Context finalCxt, AddListBean.DataBean mBean) {
        checkDeleteAddr(finalCxt, mBean.addr_id);
    }

    /**
     * Opens the editor with the chosen bean under ADDRESS. It is not started for a result; the
     * onResume reload picks up any change.
     */
    private void modify(AddListBean.DataBean mBean) {
        Intent mIntent = new Intent(SendWawaAddressActivity.this, AddNewAddressActivity.class);
        mIntent.putExtra(ADDRESS, mBean);
        startActivity(mIntent);
    }

    /**
     * Extra key under which modify passes the selected address bean.
     */
    public static String ADDRESS = "AddressList";
    /**
     * True until the first empty-list jump to the add screen.
     */
    private boolean first = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request 3 closes this screen. Any other result keeps it
        // open, and onResume reloads the list.
        if (requestCode == 3 && resultCode == RESULT_CANCELED) {
            finish();//点击添加地址时若是没有创建地址则直接finish掉
        }
    }

    @OnClick(R.id.sure)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure:
                // With no address selected, text59 is shown and nothing is sent. The remark text
                // is sent untrimmed and may be empty. A successful send shows text60 and closes
                // the screen; a failure leaves it open for a retry.
                final AddListBean.DataBean mBean = mChooseAddressAdapter.getSelectItem();
                if (mBean != null) {
                    MineNetWorkHttp.get().sendWawaAddress(send_Number, mBean.addr_id, editText.getText().toString(),
                            new HttpProtocol.Callback<BaseBean>() {

                                @Override
                                public void onSuccess(BaseBean bean) {
                                    showToast(getString(R.string.text60));
                                    finish();
                                }

                                @Override
                                public void onFailed(int code, ErrorMsgException e) {
                                    showToast(e.getMessage());
                                }
                            });

                } else showToast(getString(R.string.text59));
                break;
        }
    }
}
