/*
 * Lets the user top up coins. It loads recharge options from the server, shows money packages in a
 * three-column grid and gift packages in a list, and on recharge opens a bottom-sheet dialog for
 * picking a payment method. The confirm button asks the server for an order for the selected
 * option's charge_id, then starts WeChat, Alipay or PayPal according to the chosen method's id.
 * Results return by three routes: wxPayResult through EventBus, mHandler from an Alipay worker
 * thread, and onActivityResult for PayPal. Callbacks act on whichever dialog and adapters the
 * fields hold at that moment.
 */
package com.peltarel.wawalaile.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.bean.PaypalBean;
import com.peltarel.wawalaile.home.bean.WxPaybean;
import com.peltarel.wawalaile.home.bean.ZfbPaybean;
import com.peltarel.wawalaile.mine.adapter.ChargeMoneyAdapter;
import com.peltarel.wawalaile.mine.adapter.GivePresentAdapter;
import com.peltarel.wawalaile.mine.adapter.PayAdapter;
import com.peltarel.wawalaile.mine.bean.ChargeMoneyBean;
import com.peltarel.wawalaile.mine.bean.PayBean;
import com.peltarel.wawalaile.mine.bean.WeiXinMessageEvent;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.mine.widget.PayResult;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MyCoinsActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerView_money)
    RecyclerView mRecyclerViewMoney;
    @BindView(R.id.recyclerView_gift)
    RecyclerView mRecyclerViewGift;
    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;
    @BindView(R.id.firstCharge_item)
    LinearLayout mFirstChargeItem;
    @BindView(R.id.firstCharge_money)
    TextView mFirstChargeMoney;
    @BindView(R.id.otherGet)
    TextView mOtherGet;
    @BindView(R.id.child_coin)
    TextView mChildCoin;
    private ChargeMoneyAdapter mChargeMoneyAdapter;
    private GivePresentAdapter mGivePresentAdapter;
    private BottomSheetDialog mBottomSheetDialog;
    private TextView mMoney;
    private RecyclerView mRecyclerView;
    private PayAdapter mPayAdapter;
    /**
     * WeChat API handle created in onCreate and used by WeChatPay to send the payment request.
     */
    private IWXAPI api;
    //支付宝相关
    private Handler mHandler = new Handler() {
        // Runs on the thread that built the activity, so UI calls here are allowed. Message what 1
        // is the value payByZfb uses for an Alipay result.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Wraps the raw result map returned by PayTask.payV2 so its status string can
                    // be read.
                    PayResult payResult = new PayResult((Map) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast(getString(R.string.alipay_sucess));
                        mBottomSheetDialog.dismiss();
                        // After a success the option list is fetched again. That rebuilds both
                        // adapters and updates the coin balance text.
                        initChargeMoneyList();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast(getString(R.string.alipay_fail));
                        mBottomSheetDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private static final String CONFIG_ENVIRONMENT = "live";
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * One PayPal configuration shared by every instance. It is sent both to PayPalService and to
     * PaymentActivity so the two use the same environment and client id.
     */
    private static PayPalConfiguration paypalConfig = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .acceptCreditCards(true);  // support credit card payments

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //微信支付相关
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration must come before any WeChat payment starts so wxPayResult can receive the
        // result. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        mTitleBar.leftExit(this);
        mTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChargeRecordActivity.class);
            }
        });

        // The first load of the options and balance. The recharge button gets its listener only
        // once this request succeeds.
        initChargeMoneyList();

    }

    // 初始化充值金钱列表
    private void initChargeMoneyList() {
        MineNetWorkHttp.get().getChargerMoneyList(new HttpProtocol.Callback<ChargeMoneyBean>() {
            @Override
            public void onSuccess(ChargeMoneyBean chargeMoneyBean) {
                initList(chargeMoneyBean);
                // With no first-charge offer the row is made INVISIBLE rather than GONE, so it
                // still takes up its layout space.
                if (chargeMoneyBean.data.firstgive == null) {
                    mFirstChargeItem.setVisibility(View.INVISIBLE);
                } else {
                    mFirstChargeMoney.setText(chargeMoneyBean.data.firstgive.money);
                    mOtherGet.setText(chargeMoneyBean.data.firstgive.firstgive);
                }
                // Concatenating with a space turns coin into a String. Passing a bare number to
                // setText could be read as a resource id.
                mChildCoin.setText(chargeMoneyBean.data.coin + " ");
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Called on every successful load, so each call builds fresh adapters and listeners. Selection
     * therefore resets to the first money package.
     */
    private void initList(ChargeMoneyBean chargeMoneyBean) {
        //金额充值相关
        mChargeMoneyAdapter = new ChargeMoneyAdapter(this);
        mChargeMoneyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                mChargeMoneyAdapter.setSelected(position);
                // The two lists act as one choice: selecting in one passes -1 to the other's
                // setSelected. This listener names mGivePresentAdapter before it is assigned
                // below, which works because a click can only come after initList returns.
                mGivePresentAdapter.setSelected(-1);
            }
        });
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        mRecyclerViewMoney.setLayoutManager(gridLayoutManager);
        mRecyclerViewMoney.setAdapter(mChargeMoneyAdapter);
        // The first money package starts selected, so pressing recharge without tapping anything
        // charges that package.
        mChargeMoneyAdapter.setSelected(0);
        //礼物充值相关
        mGivePresentAdapter = new GivePresentAdapter(this);
        mGivePresentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                mGivePresentAdapter.setSelected(position);
                mChargeMoneyAdapter.setSelected(-1);
            }
        });
        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The money selection is checked first; the gift selection is only used when the
                // money adapter returns null.
                if(mChargeMoneyAdapter.getSelected()!=null){
                    ChargeMoneyBean.DataBean.ChargeBean selected = mChargeMoneyAdapter.getSelected();
                    chargemoney(selected);
                }else if(mGivePresentAdapter.getSelected()!=null){
                    ChargeMoneyBean.DataBean.PresenterBean selected = mGivePresentAdapter.getSelected();
                    chargePresent(selected);
                }
            }
        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        mRecyclerViewGift.setLayoutManager(linearLayoutManager);
        mRecyclerViewGift.setAdapter(mGivePresentAdapter);

        // Data is set after both lists have their adapters and layout managers.
        mChargeMoneyAdapter.setNewData(chargeMoneyBean.data.charge);
        mGivePresentAdapter.setNewData(chargeMoneyBean.data.presenter);

    }

    // 金钱充值
    public void chargemoney(final ChargeMoneyBean.DataBean.ChargeBean Charge) {
        // Each call makes a new dialog and pay adapter and stores them in fields. Later callbacks
        // and result handlers use the latest ones. The charge argument only supplies the displayed
        // amount; the order's charge_id is read from the adapters when confirm is pressed.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.pay_dialog);
        mBottomSheetDialog.show();
        mMoney = mBottomSheetDialog.findViewById(R.id.money);
        if (mMoney != null) {
            mMoney.setText(Charge.money);
        }
        //设置确认按钮监听
        Button mSure1 = mBottomSheetDialog.findViewById(R.id.sure);
        // Unlike mMoney, this view is not null-checked, so pay_dialog must contain candle,
        // recyclerView and sure.
        ImageView mCandle = mBottomSheetDialog.findViewById(R.id.candle);
        mCandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击叉叉界面的关闭处理
                mBottomSheetDialog.dismiss();
            }
        });
        //查找布局中的list
        mRecyclerView = mBottomSheetDialog.findViewById(R.id.recyclerView);
        mPayAdapter = new PayAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPayAdapter);
        // This selects position 0 before the list has loaded; onSuccess selects it again once the
        // data is set.
        mPayAdapter.setSelected(0);

        MineNetWorkHttp.get().getPayList(new HttpProtocol.Callback<PayBean>() {
            @Override
            public void onSuccess(PayBean knowBean) {
                List<PayBean.DataBean> data = knowBean.data;
                List<PayBean.DataBean> list=new ArrayList<>();
                for (PayBean.DataBean s:data){
                    // Methods whose id is "4" are left out of the list. For example, ids 1, 2, 4,
                    // 3 leave 1, 2, 3 shown. A null data list would throw here.
                    if (!"4".equals(s.id)){
                        list.add(s);
                    }
                }
                mPayAdapter.setNewData(list);
                mPayAdapter.setSelected(0);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());

            }
        });
        // Listeners are attached right away. The method list fills in later when getPayList
        // returns, and until then confirm reads from the empty adapter.
        initPayAdapterClick(mPayAdapter);
        initSureBtnClickListener(mSure1);
    }

    // 礼物充值
    public void chargePresent(final ChargeMoneyBean.DataBean.PresenterBean presenter) {
        // Same flow as chargemoney, but position 0 is selected only after the list loads.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.pay_dialog);
        //设置显示
        mBottomSheetDialog.show();
        //设置点击叉叉关闭dialog
        ImageView mCandle = mBottomSheetDialog.findViewById(R.id.candle);
        mMoney = mBottomSheetDialog.findViewById(R.id.money);
        if (mMoney != null) {
            mMoney.setText(presenter.money);
        }
        mCandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击叉叉界面的关闭处理
                mBottomSheetDialog.dismiss();
            }
        });
        mRecyclerView = mBottomSheetDialog.findViewById(R.id.recyclerView);
        mPayAdapter = new PayAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPayAdapter);

        MineNetWorkHttp.get().getPayList(new HttpProtocol.Callback<PayBean>() {
            @Override
            public void onSuccess(PayBean knowBean) {
                List<PayBean.DataBean> data = knowBean.data;
                List<PayBean.DataBean> list=new ArrayList<>();
                for (PayBean.DataBean s:data){
                    if (!"4".equals(s.id)){
                        list.add(s);
                    }
                }
                mPayAdapter.setNewData(list);
                mPayAdapter.setSelected(0);

            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());

            }
        });
        //设置确认按钮监听
        Button mSure = mBottomSheetDialog.findViewById(R.id.sure);
        initPayAdapterClick(mPayAdapter);
        initSureBtnClickListener(mSure);
    }

    /**
     * Only one payment method stays selected at a time; confirm reads it with getSelectedDataBean.
     */
    private void initPayAdapterClick(final PayAdapter payAdapter) {
        //选择充值方式
        payAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                payAdapter.setSelected(position);
            }
        });
    }

    private void initSureBtnClickListener(Button btnSure) {
        // 获取应用的渠道名称
        final String channel = CommonUtil.getApplicationChannel(getApplicationContext());
        //设置确认按钮监听
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用某个充值方式后，进行相对应的充值
                if (mChargeMoneyAdapter.getSelected() == null && mGivePresentAdapter.getSelected() == null) {
                    showToast("请先选择充值项目");
                } else {
                    ChargeMoneyBean.DataBean.ChargeBean chargeBean = mChargeMoneyAdapter.getSelected();
                    ChargeMoneyBean.DataBean.PresenterBean presenterBean = mGivePresentAdapter.getSelected();
                    String charge_id = "";

                    if (chargeBean != null) {
                        charge_id = chargeBean.charge_id;
                    }
                    // If both adapters return an item, the gift's charge_id wins because it is
                    // assigned second. With neither, the guard above has already stopped, so an
                    // empty id is never sent.
                    if (presenterBean != null) {
                        charge_id = presenterBean.charge_id;
                    }

                    //根据具体的方式，进行操作
                    PayBean.DataBean item = mPayAdapter.getSelectedDataBean();
                    // The id strings come from the server's method list. Any id other than 1, 2 or
                    // 3 does nothing.
                    switch (item.id) {
                        case "1"://微信充值
                            // The server returns signed WeChat order fields, which WeChatPay
                            // forwards unchanged.
                            MineNetWorkHttp.get().WXcharge(channel, charge_id, new HttpProtocol.Callback<WxPaybean>() {
                                @Override
                                public void onSuccess(WxPaybean Bean) {
                                    WeChatPay(Bean.data);
                                }

                                @Override
                                public void onFailed(int code, ErrorMsgException e) {
                                    showToast(e.getMessage());
                                }
                            });
                            break;
                        // The server returns the Alipay order string as data.paycode, and payByZfb
                        // passes it to the SDK.
                        case "2":
                            //支付宝,进入充值
                            MineNetWorkHttp.get().ZFBcharge(channel, charge_id, new HttpProtocol.Callback<ZfbPaybean>() {
                                @Override
                                public void onSuccess(ZfbPaybean Bean) {
                                    //启动支付宝
                                    payByZfb(Bean.data.paycode);
                                }

                                @Override
                                public void onFailed(int code, ErrorMsgException e) {
                                    showToast(e.getMessage());
                                }
                            });
                            break;
                        case "3":
                            // PayPalService is started with the shared config before the order
                            // request, and it keeps running until onDestroy stops it.
                            Intent intent = new Intent(getActivity(), PayPalService.class);
                            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
                            startService(intent);
                            //paypal充值
                            MineNetWorkHttp.get().paypalRecharge(channel, charge_id, new HttpProtocol.Callback<PaypalBean>() {
                                @Override
                                public void onSuccess(PaypalBean bean) {
                                    // The order id and amount both come from the server, not from
                                    // the selected option.
                                    goPaypal(bean.data.oid, bean.data.money);
                                }

                                @Override
                                public void onFailed(int code, ErrorMsgException e) {
                                    showToast(e.getMessage());
                                }
                            });

                            break;
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This stops the service started for PayPal payments, and EventBus is unregistered so no
        // more WeChat results reach this instance.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WeiXinMessageEvent event) {
        // An error code of 0 is success. Both branches dismiss the latest dialog, but only success
        // reloads the options and balance.
        if (event.getErrCode() == 0) {
            showToast(getString(R.string.WeChat_Pay_sucess));
            mBottomSheetDialog.dismiss();
            initChargeMoneyList();
        } else {
            showToast(getString(R.string.WeChat_Pay_fail));
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Builds a WeChat PayReq from the server's order fields and sends it. The payment result does
     * not return here; it arrives later in wxPayResult.
     */
    public void WeChatPay(WxPaybean.DataBean bean) {
        //调微信支付
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.packageValue = bean.packageX;
        req.sign = bean.paySign;
        req.extData = "app data";
        api.sendReq(req);
    }

    // 支付宝支付
    private void payByZfb(final String Info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the Alipay flow ends and returns the result map. That is why
                // it runs on a new thread and the map is posted to mHandler with what 1.
                Map<String, String> result = alipay.payV2(Info, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void goPaypal(String oid, String money) {
        // The server amount string becomes a BigDecimal, so a non-numeric value throws
        // NumberFormatException. The currency is fixed to USD, and the order id is also used as
        // the item description.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(money), "USD", oid, "sale");
        // 自定义参数，可作为订单编号自定义传递到服务端
        payment.custom(oid);
        Intent intent = new Intent(MyCoinsActivity.this, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
        intent.putExtra("com.paypal.android.sdk.payment", payment);
        // Request code 0 is used, but onActivityResult only looks at resultCode.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A confirmation is required for a success: RESULT_OK without one shows nothing. Only
            // this path dismisses the dialog, and the options are not reloaded.
            PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (confirm != null) {
                try {
                    //支付成功返回
                    showToast(getString(R.string.paypal_sucess));
                    mBottomSheetDialog.dismiss();
                    // toString(4) pretty-prints the confirmation with an indent of four and is the
                    // only call here that can throw JSONException.
                    Log.i("paymentExample", confirm.toJSONObject().toString(4));
                } catch (JSONException e) {
                    Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            //取消支付
            showToast(getString(R.string.paypal_fail));
            Log.i("paymentExample", "The user canceled.");
        } else if (resultCode == 2) {
            //  配置参数有误
            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }
}
