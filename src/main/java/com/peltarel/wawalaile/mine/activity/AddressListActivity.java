/*
 * Shows the user's delivery addresses in a vertical list that is fetched again from the server on
 * every onResume, so coming back from AddNewAddressActivity picks up any change without passing
 * results back. Adding opens AddNewAddressActivity with no extra. Editing, from either the edit
 * button or a tap on the row, opens the same screen with the chosen item under its ADDRESS key.
 * Deleting first asks for confirmation, then sends the delete request, and only on success removes
 * that one row from the adapter by position instead of reloading the list.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.EmptyView;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.EmptyRecyclerView;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.adapter.AddressListAdapter;
import com.peltarel.wawalaile.mine.bean.AddListBean;
import com.peltarel.wawalaile.mine.bean.DeleteAddBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;

/**
 * 收货地址管理: 列表, 新增, 修改, 删除
 */
public class AddressListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.rv_address)
    RecyclerView mRvAddress;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Created once in onCreate; each initData call hands it a fresh list from the server.
     */
    private AddressListAdapter mAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新增收货地址
                startActivity(AddNewAddressActivity.class);
            }
        });
        // The empty view's button leads to the same add screen as the title bar's right button, so
        // an empty list still offers a way to add.
        mEmptyView.setActionButton(getString(R.string.mineb_add_address), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddNewAddressActivity.class);
            }
        });

        mAdapter = new AddressListAdapter();
        // Both onModify and item call modify, so tapping the edit control or the row behaves the
        // same.
        mAdapter.setOnClickListener(new AddressListAdapter.OnClickListener() {
            @Override
            public void onDeleteClick(AddListBean.DataBean item, int position) {
                checkDeleteAddr(item, position);
            }

            @Override
            public void onModify(AddListBean.DataBean item, int position) {
                modify(item);
            }

            @Override
            public void item(AddListBean.DataBean item, int position) {
                modify(item);
            }
        });
        mRvAddress.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvAddress.setAdapter(mAdapter);
        EmptyRecyclerView.bind(mRvAddress, mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate runs the request on first display and again after
        // returning from the add or edit screen.
        initData();
    }

    /**
     * 请求地址列表
     */
    private void initData() {
        MineNetWorkHttp.get().getAddList(new HttpProtocol.Callback<AddListBean>() {
            @Override
            public void onSuccess(AddListBean addListBean) {
                // The whole list returned by the server is handed to the adapter on each load.
                mAdapter.setNewData(addListBean.data);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // On failure the adapter is not touched, so rows from an earlier load stay on
                // screen.
                showToast(e.getMessage());
            }
        });
    }

    //修改地址
    private void modify(AddListBean.DataBean item) {
        Intent intent = new Intent(this, AddNewAddressActivity.class);
        // This extra is the only difference between the add and edit paths, since both start the
        // same activity.
        intent.putExtra(AddNewAddressActivity.ADDRESS, item);
        startActivity(intent);
    }

    /**
     * position is the adapter index from the click. It is used only after the server confirms, to
     * drop that row locally without another list request.
     */
    private void checkDeleteAddr(final AddListBean.DataBean item, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.suredeletethisaddr));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the request starts, so the user does not wait on it.
                dialog.dismiss();
                MineNetWorkHttp.get().deleteAddress(item.addr_id, new HttpProtocol.Callback<DeleteAddBean>() {
                    @Override
                    public void onSuccess(DeleteAddBean deleteAddBean) {
                        showToast(deleteAddBean.msg);
                        // The row is removed only after success; on failure the list stays as it
                        // was and only a toast appears.
                        mAdapter.deleteItem(position);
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
}
