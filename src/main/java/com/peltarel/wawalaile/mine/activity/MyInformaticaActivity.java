/*
 * Shows the signed-in user's profile (avatar, nickname and sex) and lets the user change each of
 * them. onCreate fetches the profile once by the id from UserHelper. Each row click starts its own
 * edit path: an image pick from DoublePhotoActivity whose result comes back through getImageList,
 * a text dialog for the name, or a MyInformationDialog for sex. Every edit sends one server
 * request and updates the matching view only after that request succeeds, so the screen never
 * shows a value the server rejected.
 */
package com.peltarel.wawalaile.mine.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;
import cn.ralvefen.commonlibrary.utils.glide.GlideUtil;

import com.lzy.imagepicker.bean.ImageItem;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.mine.bean.GetHeadingBean;
import com.peltarel.wawalaile.mine.bean.GetInfoBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.mine.widget.DoublePhotoActivity;
import com.peltarel.wawalaile.mine.widget.MyInformationDialog;
import com.peltarel.wawalaile.utils.helper.UserHelper;

import java.io.File;
import java.util.List;

public class MyInformaticaActivity extends DoublePhotoActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.img_head)
    ImageView mImgHead;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.sex)
    TextView mSex;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        getUserInfo();
    }

    /**
     * Fills the three views from one getInfo response. The sex code is compared as a string: "1"
     * and "2" pick the man and woman labels, and any other value falls to text64. On failure only
     * a toast is shown and the views keep whatever the layout gave them.
     */
    private void getUserInfo() {
        MineNetWorkHttp.get().getInfo(UserHelper.get().getId(), new HttpProtocol.Callback<GetInfoBean>() {
            @Override
            public void onSuccess(GetInfoBean getInfoBean) {
                GetInfoBean.DataBean data = getInfoBean.data;
                GlideUtil.loadCircleImg(MyInformaticaActivity.this, data.avatar, mImgHead);
                switch (data.sex) {
                    case "1":
                        mSex.setText(getString(R.string.man));
                        break;
                    case "2":
                        mSex.setText(getString(R.string.woman));
                        break;
                    default:
                        mSex.setText(getString(R.string.text64));
                        break;
                }
                mName.setText(data.user_nicename);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Routes the three clickable rows to their editors. Each editor handles its own request and
     * view update.
     */
    @OnClick({R.id.head_item, R.id.name_item, R.id.sex_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_item:
                // Asks the base class for a single image. The ItemOne tag passed here comes back
                // as itemType in getImageList, and only that tag triggers the upload there, so the
                // two must stay the same.
                showSingleItem(ShapeItem.Rectangle, SingleItem.ItemOne);

                break;
            case R.id.name_item:

                showDialog();
                break;
            case R.id.sex_item:
                showSelectSex();
                break;
        }
    }

    /**
     * Shows the sex picker before its listener is attached. Each choice sends its numeric code and
     * keeps the picker open until the request returns. Both success and failure dismiss it, but
     * the label changes only on success.
     */
    private void showSelectSex() {
        MyInformationDialog dialog = new MyInformationDialog(this, MyInformationDialog.SEX);
        dialog.show();
        dialog.setDialogOnListener(new MyInformationDialog.DialogOnListener() {
            @Override
            public void FirstItem() {
                // 传入的类型为  1代表为男生  2代表为女生

                MineNetWorkHttp.get().setSex(1, new HttpProtocol.Callback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        dialog.dismiss();
                        showToast(getString(R.string.setscuess));
                        mSex.setText(getString(R.string.man));
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        dialog.dismiss();
                        showToast(e.getMessage());
                    }
                });
            }

            @Override
            public void MiddleItem() {
                MineNetWorkHttp.get().setSex(2, new HttpProtocol.Callback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        dialog.dismiss();
                        showToast(getString(R.string.setscuess));
                        mSex.setText(getString(R.string.woman));
                    }

                    @Override
                    public void onFailed(int code, ErrorMsgException e) {
                        dialog.dismiss();
                        showToast(e.getMessage());
                    }
                });

            }


        });

    }

    /**
     * Edits the nickname in a custom AlertDialog. The dialog is not dismissed by the confirm
     * button itself, only by the request callbacks. An empty or all-space entry shows text79 and
     * leaves the dialog open for another try.
     */
    public void showDialog() {
        final LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_modify_information, null);
        final EditText inputText = (EditText) layout.findViewById(R.id.intput_et);
        final Button sureBt = (Button) layout.findViewById(R.id.sure_bt);
        inputText.setInputType(InputType.TYPE_CLASS_TEXT);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(layout).create();
        dialog.show();

        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here means "  Tom " is sent and displayed as "Tom", and an input of
                // only spaces counts as empty.
                final String name = inputText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.text79);
                } else {
                    MineNetWorkHttp.get().setNickname(name, new HttpProtocol.Callback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean o) {
                            // The toast shows the server's own msg, while the label is set from
                            // the local trimmed name rather than from the response.
                            showToast(o.msg);
                            mName.setText(name);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailed(int code, ErrorMsgException e) {
                            dialog.dismiss();
                            showToast(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives the images picked after showSingleItem. Only the SingleItem selection with the
     * ItemOne tag is handled; any other combination falls through and does nothing. The first file
     * in items is uploaded, so that list must hold at least one entry.
     */
    @Override
    public void getImageList(List<ImageItem> images, List<File> items, int selectItem, int itemType) {
        switch (selectItem) {
            case SelectItemType.SingleItem:
                switch (itemType) {
                    case SingleItem.ItemOne:
                        final File file = items.get(0);
                        showWaitingDialog(getString(R.string.wait), true);
                        MineNetWorkHttp.get().uploadHeading(file, new HttpProtocol.Callback<GetHeadingBean>() {
                            @Override
                            public void onSuccess(GetHeadingBean getHeadingBean) {
                                dismissWaitingDialog();
                                showToast(getString(R.string.setscuess));
                                // The avatar is redrawn from the local file that was just
                                // uploaded, not from anything in the GetHeadingBean response.
                                GlideUtil.loadCircleImg(MyInformaticaActivity.this, file, mImgHead);

                            }

                            @Override
                            public void onFailed(int code, ErrorMsgException e) {
                                dismissWaitingDialog();
                                showToast(e.getMessage());
                            }
                        });
                        break;
                }
        }
    }
}
