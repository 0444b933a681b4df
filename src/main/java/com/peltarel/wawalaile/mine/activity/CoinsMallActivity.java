/*
 * Shows a coin shop screen and carries a chosen recharge tier through payment. On creation it
 * loads the user's coin balance, up to two newcomer offers and the regular tiers, and lays them
 * out in a two-column grid. Tapping a tier opens a bottom sheet that lists payment methods.
 * Confirming asks the server for an order, then hands that order to WeChat Pay, Alipay or the
 * PayPal connector. A shared PayResponseHandler receives each platform's result and asks the
 * server to confirm the order by its id. After a confirmed payment the sheet closes and the tiers
 * and balance are loaded again.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.ResUtil;
import cn.ralvefen.commonlibrary.utils.rx.SuccessFailureAction;

import com.selritra.lehopay.Lehopay;
import com.selritra.lehopay.PayPlatform;
import com.selritra.lehopay.callback.OnOrderPayCallback;
import com.selritra.lehopay.content.PayParams;
import com.selritra.lehopay.exception.PayException;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.home.bean.PaypalBean;
import com.peltarel.wawalaile.home.bean.WxPaybean;
import com.peltarel.wawalaile.home.bean.ZfbPaybean;
import com.peltarel.wawalaile.mine.adapter.PayAdapter;
import com.peltarel.wawalaile.mine.bean.ChargeDetailsBean;
import com.peltarel.wawalaile.mine.bean.ChargeMoneyBean;
import com.peltarel.wawalaile.mine.bean.PayBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.pay.PayPalCallback;
import com.peltarel.wawalaile.pay.PayPalConnector;
import com.peltarel.wawalaile.pay.PayPalError;
import com.peltarel.wawalaile.utils.CommonUtil;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/>Title:CoinsMallActivity</p>
 * <p/>Description:币商城的页面<p>
 */

public class CoinsMallActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Grid adapter for the header, newcomer offers and regular tiers. The span lookup reads it, so
     * it must be set before the grid lays out.
     */
    private Adapter mAdapter;
    /**
     * The sheet that is open now, or null once hidden. Each tap on a tier replaces it with a new
     * dialog.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Built in onCreate before any view work, because onActivityResult and onDestroy use it
     * without a null check.
     */
    private PayPalConnector mPayPalConnector;
    /**
     * Holds the payment-method list of the latest sheet; the confirm button reads its selection
     * when clicked.
     */
    private PayAdapter mPayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connector must exist before a PayPal result can come back through onActivityResult.
        mPayPalConnector = PayPalConnector.Factory.createConnector("YOUR_PAYPAL_CLIENT_ID");
        initViews();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_coins_mall;
    }

    /**
     * 初始化试图
     */
    private void initViews() {
        // The right title action opens the charge record screen.
        mTitleBar.leftExit(this);
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChargeRecordActivity.class);
            }
        });
        // Two spans per row, so one-span items sit in pairs and two-span items fill a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Regular tiers take one span, while the header and each newcomer offer take a full row.
        // For example, with both offers present, positions 0–2 each take a row and positions 3 and
        // 4 share the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case Adapter.TYPE_PRODUCT_2:
                    case Adapter.TYPE_PRODUCT_3:
                        return 1;
                    case Adapter.TYPE_PRODUCT_1_1:
                    case Adapter.TYPE_PRODUCT_1_2:
                    case Adapter.TYPE_HEAD:
                        return 2;
                }
                // Reached only for a view type outside the five adapter constants.
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        // The first load happens only after the adapter is attached, so the callback always has an
        // adapter to fill.
        requestProducts();
    }

    /**
     * 请求充值档位
     */
    private void requestProducts() {
        // Results are observed on the main thread because onSuccess changes the adapter and calls
        // notifyDataSetChanged.
        MineNetWorkHttp.get()
                .rxChargerMoneyList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessFailureAction<ChargeMoneyBean>() {
                    @Override
                    public void onSuccess(ChargeMoneyBean chargeMoneyBean) {
                        // The balance string goes to the header, the two newcomer fields can each
                        // be null, and the list holds the regular tiers.
                        mAdapter.setNewData(chargeMoneyBean.data.coin, chargeMoneyBean.data.newcomer_enjoy1, chargeMoneyBean.data.newcomer_enjoy2, chargeMoneyBean.data.charge);
                    }

                    @Override
                    public void onFailure(ErrorMsgException t) {
                        showToast(t.getMessage());
                    }
                });
    }

    private class Adapter extends RecyclerView.Adapter<BaseRecyclerAdapter.CommonHolder> {

        /**
         * Regular tiers alternate in pairs between TYPE_PRODUCT_3 and TYPE_PRODUCT_2, which only
         * changes the background.
         */
        private static final int TYPE_PRODUCT_2 = 0;
        private static final int TYPE_PRODUCT_3 = 1;
        private static final int TYPE_PRODUCT_1_1 = 2;
        private static final int TYPE_PRODUCT_1_2 = 3;
        private static final int TYPE_HEAD = 4;
        /**
         * The presence of each newcomer offer changes the item count and shifts the position of
         * every regular tier.
         */
        private ChargeMoneyBean.DataBean.ChargeBean mNoviceProduct1;//新手礼包1
        private ChargeMoneyBean.DataBean.ChargeBean mNoviceProduct2;//新手礼包2
        private final List<ChargeMoneyBean.DataBean.ChargeBean> mProducts = new ArrayList<>();
        /**
         * Balance text shown in the header row.
         */
        private String mChildCoins;

        /**
         * Replaces all data at once. A null list leaves no regular tiers, but the header still
         * shows.
         */
        private void setNewData(String userCoin, ChargeMoneyBean.DataBean.ChargeBean product1,
                                ChargeMoneyBean.DataBean.ChargeBean product2,
                                List<ChargeMoneyBean.DataBean.ChargeBean> products) {
            synchronized (this) {
                this.mChildCoins = userCoin;
                this.mNoviceProduct1 = product1;
                this.mNoviceProduct2 = product2;
                this.mProducts.clear();
                if (products != null) {
                    this.mProducts.addAll(products);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Maps an adapter position to a regular tier by skipping the header and the newcomer
         * offers that are present. For example, with two offers, position 3 gives index 0. Any
         * position outside the list returns null.
         */
        private ChargeMoneyBean.DataBean.ChargeBean getProduct(int position) {
            int index = position - (getNoviceCount() + 1);
            return index >= 0 && index < mProducts.size() ? mProducts.get(index) : null;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header, even before any data has loaded.
            if (position == 0) return TYPE_HEAD;
            int index = position - 1;
            int noviceCount = getNoviceCount();
            // The first slot after the header is TYPE_PRODUCT_1_1 only if offer 1 exists. With
            // only offer 2, position 1 becomes TYPE_PRODUCT_1_2.
            if (index < noviceCount) return index == 0 && mNoviceProduct1 != null ? TYPE_PRODUCT_1_1 : TYPE_PRODUCT_1_2;
            index -= noviceCount;
            // Counts within the regular tiers in groups of four. Indexes 0–1 give TYPE_PRODUCT_3
            // and 2–3 give TYPE_PRODUCT_2, so rows alternate backgrounds. For example, index 5
            // gives 1, which is TYPE_PRODUCT_3.
            int i = index % 4;
            if (i < 2) return TYPE_PRODUCT_3;
            return TYPE_PRODUCT_2;
        }

        @Override
        public BaseRecyclerAdapter.CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                return new BaseRecyclerAdapter.CommonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_head, parent, false));
            }
            // Both newcomer types share one layout and differ only in the background set during
            // binding.
            if (viewType == TYPE_PRODUCT_1_1 || viewType == TYPE_PRODUCT_1_2) {
                return new BaseRecyclerAdapter.CommonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_product1, parent, false));
            }
            return new BaseRecyclerAdapter.CommonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_product2, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseRecyclerAdapter.CommonHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            // Regular tiers show coins, bonus coins and price. The click listener holds the bound
            // product, so a tap pays for that exact tier.
            if (itemViewType == TYPE_PRODUCT_2 || itemViewType == TYPE_PRODUCT_3) {
                holder.getView(R.id.background).setBackgroundResource(itemViewType == TYPE_PRODUCT_2 ? R.mipmap.coins_mall_product2_background : R.mipmap.coins_mall_product3_background);
                final ChargeMoneyBean.DataBean.ChargeBean product = getProduct(position);
                // A null product, from a position outside the list, keeps the background but gets
                // no text or click handler.
                if (product != null) {
                    holder.setText(R.id.product_coins, ResUtil.getString(R.string.coins_mall_product_title, product.bodycoin));
                    holder.setText(R.id.product_give, ResUtil.getString(R.string.x_coin, product.give_coin));
                    holder.setText(R.id.product_money, ResUtil.getString(R.string.coins_mall_product_money, product.money));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPayPlatformDialog(product);
                        }
                    });
                }
            } else if (itemViewType == TYPE_PRODUCT_1_1 && mNoviceProduct1 != null) {
                // Unlike regular tiers, the newcomer layout is given no bonus coin text.
                holder.setText(R.id.product_coins, ResUtil.getString(R.string.coins_mall_product_title, mNoviceProduct1.bodycoin));
                holder.setText(R.id.product_money, ResUtil.getString(R.string.coins_mall_product_money, mNoviceProduct1.money));
                holder.getView(R.id.background).setBackgroundResource(R.mipmap.coins_mall_product1_1_background);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so the tap uses the offer from the
                        // latest setNewData.
                        showPayPlatformDialog(mNoviceProduct1);
                    }
                });
            } else if (itemViewType == TYPE_PRODUCT_1_2 && mNoviceProduct2 != null) {
                holder.setText(R.id.product_coins, ResUtil.getString(R.string.coins_mall_product_title, mNoviceProduct2.bodycoin));
                holder.setText(R.id.product_money, ResUtil.getString(R.string.coins_mall_product_money, mNoviceProduct2.money));
                holder.getView(R.id.background).setBackgroundResource(R.mipmap.coins_mall_product1_2_background);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPayPlatformDialog(mNoviceProduct2);
                    }
                });
            } else if (itemViewType == TYPE_HEAD) {
                // The header shows only the balance string from the last load.
                holder.setText(R.id.child_coin, mChildCoins);
            }
        }

        @Override
        public int getItemCount() {
            // The header plus each newcomer offer that is present plus the regular tiers. With no
            // data loaded this is 1.
            return getNoviceCount() + mProducts.size() + 1;
        }

        /**
         * Returns 0, 1 or 2, and feeds getItemCount, getItemViewType and getProduct.
         */
        private int getNoviceCount() {
            int count = 0;
            if (mNoviceProduct1 != null) count++;
            if (mNoviceProduct2 != null) count++;
            return count;
        }
    }


    /**
     * 创建显示支付平台的对話框
     */
    private void showPayPlatformDialog(final ChargeMoneyBean.DataBean.ChargeBean bean) {
        // Each call builds a new sheet and a new PayAdapter, so a selection never carries over
        // between taps. The bean must not be null, because its money is read right away.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.pay_dialog);
        TextView money = (TextView) mBottomSheetDialog.findViewById(R.id.money);

        if (money != null) {
            // The price is shown in the sheet as the tier's money string.
            money.setText(bean.money);
        }
        View actionCancel = mBottomSheetDialog.findViewById(R.id.candle);
        if (actionCancel != null) {
            actionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePayPlatformDialog();
                }
            });
        }
        View actionSure = mBottomSheetDialog.findViewById(R.id.sure);
        if (actionSure != null) {
            actionSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is read at click time. requestSurePayEmit returns without
                    // doing anything if none is selected.
                    requestSurePayEmit(mPayAdapter.getSelectedDataBean(), bean);
                }
            });
        }
        mPayAdapter = new PayAdapter(getActivity());
        mPayAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int position) {
                mPayAdapter.setSelected(position);
            }
        });
        mRecyclerView = (RecyclerView) mBottomSheetDialog.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPayAdapter);
        // The method list is fetched while the sheet is already showing, so it fills in once the
        // response arrives.
        MineNetWorkHttp.get().getPayList(new HttpProtocol.Callback<PayBean>() {
            @Override
            public void onSuccess(PayBean knowBean) {
                List<PayBean.DataBean> data = knowBean.data;
                ArrayList<PayBean.DataBean> list = new ArrayList<>();
                for (PayBean.DataBean dataBean : data) {
                    // Entries with id "4" are dropped from the list, and all others keep their
                    // server order.
                    if ("4".equals(dataBean.id)) {
                        continue;//不显示支付方式 4
                    }
                    list.add(dataBean);
                }
                mPayAdapter.setNewData(list);
                // Preselects the first remaining method, so confirming without a tap uses it.
                mPayAdapter.setSelected(0);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Safe to call when no sheet exists. It also clears the reference so a later call does
     * nothing.
     */
    private void hidePayPlatformDialog() {
        if (mBottomSheetDialog != null) {
            if (mBottomSheetDialog.isShowing()) {
                mBottomSheetDialog.dismiss();
            }
            mBottomSheetDialog = null;
        }
    }

    /**
     * 确定了支付方式之后应该去请求订单号
     */
    private void requestSurePayEmit(final PayBean.DataBean dataBean, final ChargeMoneyBean.DataBean.ChargeBean bean) {
        // Does nothing without both a selected method and a tier.
        if (dataBean == null || bean == null) {
            return;
        }
        // The app channel is sent with every order request.
        final String application_channel = CommonUtil.getApplicationChannel(getApplicationContext());
        // Each known method id asks the server for an order for the tier's charge_id and then
        // starts that platform's payment. Any other id does nothing.
        switch (dataBean.id) {
            case "1"://支付平台为微信
                MineNetWorkHttp.get().WXcharge(application_channel, bean.charge_id, new HttpProtocol.Callback<WxPaybean>() {
                    @Override
                    public void onSuccess(WxPaybean wxPaybean) {
                        submitWeChatPayEmit(wxPaybean);
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
                break;
            case "2"://支付平台为支付宝
                MineNetWorkHttp.get().ZFBcharge(application_channel, bean.charge_id, new HttpProtocol.Callback<ZfbPaybean>() {
                    @Override
                    public void onSuccess(ZfbPaybean zfbPaybean) {
                        submitAlipayPayEmit(zfbPaybean);
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
                break;
            // Id "3" goes to the PayPal recharge request and connector.
            case "3":
                MineNetWorkHttp.get().paypalRecharge(application_channel, bean.charge_id, new HttpProtocol.Callback<PaypalBean>() {
                    @Override
                    public void onSuccess(PaypalBean paypalBean) {
                        submitPayPalPayEmit(paypalBean);
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        showToast(e.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Copies the server's prepay fields into the parameter keys the WeChat payer reads. The order
     * id is kept so the result can be checked on the server.
     */
    private void submitWeChatPayEmit(WxPaybean wxPaybean) {
        PayParams payParams = new PayParams();
        payParams.add("appid", wxPaybean.data.appid);
        payParams.add("partnerid", wxPaybean.data.partnerid);
        payParams.add("prepayid", wxPaybean.data.prepayid);
        payParams.add("noncestr", wxPaybean.data.noncestr);
        payParams.add("timestamp", wxPaybean.data.timestamp);
        payParams.add("package", wxPaybean.data.packageX);
        payParams.add("sign", wxPaybean.data.paySign);
        Lehopay.getPayer().startPay(PayPlatform.WECHAT_PAY, this, payParams, new PayResponseHandler(wxPaybean.data.oid));
    }

    private void submitAlipayPayEmit(ZfbPaybean zfbPaybean) {
        PayParams payParams = new PayParams();
        // Alipay needs only the server-made order string.
        payParams.add("order_info", zfbPaybean.data.paycode);
        Lehopay.getPayer().startPay(PayPlatform.ALIPAY, this, payParams, new PayResponseHandler(zfbPaybean.data.oid));
    }

    private void submitPayPalPayEmit(PaypalBean paypalBean) {
        // PayPal takes the order id and money straight from the server response. The same handler
        // type receives the result through its PayPalCallback methods.
        mPayPalConnector.startPay(this, paypalBean.data.oid, paypalBean.data.money, new PayResponseHandler(paypalBean.data.oid));
    }

    /**
     * Runs only after a platform reports success, and asks the server about the order. A null
     * payPlatform, as sent for PayPal, falls through to the PayPal messages.
     */
    private void checkPayResult(final PayPlatform payPlatform, final String orderId) {
        showWaitingDialog(R.string.coins_mall_check_pay_result, false);
        MineNetWorkHttp.get()
                .rxCheckPayResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissWaitingDialog();
                    }
                })
                .subscribe(new SuccessFailureAction<ChargeDetailsBean>() {

                    // Kept from onSubscribe so that each outcome can dispose the subscription
                    // itself.
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(ChargeDetailsBean response) {
                        dispose();
                        if (payPlatform == PayPlatform.ALIPAY) {
                            showToast(getString(R.string.alipay_sucess));
                        } else if (payPlatform == PayPlatform.WECHAT_PAY) {
                            showToast(R.string.WeChat_Pay_sucess);
                        } else {
                            showToast(R.string.paypal_sucess);
                        }
                        // Only a confirmed order closes the sheet. Reloading products refreshes
                        // the balance in the header and the list of newcomer offers.
                        hidePayPlatformDialog();
                        requestProducts();
                    }

                    @Override
                    public void onFailure(ErrorMsgException t) {
                        // On failure the sheet stays open so the user can try again.
                        dispose();
                        if (payPlatform == PayPlatform.ALIPAY) {
                            showToast(getString(R.string.alipay_fail));
                        } else if (payPlatform == PayPlatform.WECHAT_PAY) {
                            showToast(R.string.WeChat_Pay_fail);
                        } else {
                            showToast(R.string.paypal_fail);
                        }
                    }

                    // Disposes only once, then clears the reference so a second call does nothing.
                    private void dispose() {
                        if (mDisposable != null) {
                            if (!mDisposable.isDisposed()) mDisposable.dispose();
                            mDisposable = null;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent data) {
        super.onActivityResult(reqestCode, resultCode, data);
        // PayPal returns its result through the activity result, so it must be passed on for the
        // connector's callback to run.
        mPayPalConnector.onActivityResult(reqestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connector created in onCreate.
        mPayPalConnector.destroy();
    }

    /**
     * One handler per order, shared by both payment SDKs' callback interfaces. Both success paths
     * end in checkPayResult with the stored order id.
     */
    private final class PayResponseHandler implements OnOrderPayCallback, PayPalCallback {

        /**
         * The server order id that checkPayResult will query.
         */
        private String mOrderId;

        private PayResponseHandler(String orderId) {
            mOrderId = orderId;
        }

        @Override
        public void onPayStart(PayPlatform payPlatform) {

        }

        @Override
        public void onPaySuccess(PayPlatform payPlatform, Map<String, String> params, String response) {
            checkPayResult(payPlatform, mOrderId);
        }

        @Override
        public void onSuccessful(PaymentConfirmation confirmation) throws Exception {
            // Flattens the PayPal confirmation into a string map to match the other SDK's success
            // signature. getString can throw, and the method declares Exception.
            JSONObject jsonObject = confirmation.toJSONObject();
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                params.put(key, jsonObject.getString(key));
            }
            // The null platform sends checkPayResult to its PayPal branches.
            onPaySuccess(null, params, jsonObject.toString());
        }

        @Override
        public void onPayError(PayPlatform payPlatform, PayException exception) {
            // A user cancel shows nothing. Any other error gets a toast only for Alipay or WeChat
            // Pay.
            if (exception.kind != PayException.Kind.USER_CANCEL) {
                if (payPlatform == PayPlatform.ALIPAY) {
                    showToast(getString(R.string.alipay_fail));
                } else if (payPlatform == PayPlatform.WECHAT_PAY) {
                    showToast(R.string.WeChat_Pay_fail);
                }
            }
        }

        @Override
        public void onError(PayPalError error) {
            // A PayPal cancel is silent, and any other PayPal error shows the PayPal failure
            // toast.
            if (error.kind != PayPalError.Kind.CANCEL) {
                showToast(R.string.paypal_fail);
            }
        }
    }
}
