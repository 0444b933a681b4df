/*
 * Lists person-service entries fetched from the server in a RecyclerView. When the adapter reports
 * a chosen entry through ServiceSendLinstener, its id is sent together with the room id taken from
 * the "roomId" Intent extra, and the outcome is shown as a toast.
 */
package com.peltarel.wawalaile.game.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.rv_tool.RecyclerViewUtil;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.game.adapter.PersonServiceAdapter;
import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.widget.MyToast;
import com.peltarel.wawalaile.mine.bean.PersonServiceBean;
import com.peltarel.wawalaile.mine.interfaces.ServiceSendLinstener;

public class PersonServiceActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private PersonServiceAdapter mAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_person_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // initData creates mAdapter, so it has to run before the listener is set on it.
        initData();
        mAdapter.setListener(new ServiceSendLinstener() {
            @Override
            public void sendService(String id) {

                send(id);
            }
        });
    }

    private void initData() {
        mAdapter = new PersonServiceAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerViewUtil.setDefaultDivider(mRecyclerView, layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The list is requested once per onCreate; success replaces the adapter data with the
        // response list, while failure only shows the error message and leaves the list empty.
        CommonProto.get().getPersonServiceList(new HttpProtocol.Callback<PersonServiceBean>() {
            @Override
            public void onSuccess(PersonServiceBean personServiceBean) {
                mAdapter.setNewData(personServiceBean.data);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });

    }

    private void send(String id) {
      // The room id is read from the launching Intent on every send; if the launcher did not
      // supply "roomId", the null value is passed on unchanged.
      String roomId=  getIntent().getStringExtra("roomId");
        CommonProto.get().sendPersonService(roomId, id, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean o) {
                // Success shows the text5 resource and failure shows the error message, both
                // through MyToast with a duration argument of 2000.
                MyToast.makeText(PersonServiceActivity.this, getResources().getText(R.string.text5),2000).show();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                MyToast.makeText(PersonServiceActivity.this, e.getMessage(),2000).show();
            }
        });
    }
}
