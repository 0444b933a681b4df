/*
 * Settings screen for background music, sound effects, language, version check and company name.
 * Both switches start from the values saved in UserHelper, and each toggle sends a request. The
 * new value is saved locally only on success; on failure the switch is flipped back without
 * sending another request. Choosing a language sends it to the server, then saves it, shows it and
 * reloads the company name, which depends on the language. The version check compares the server's
 * apk_ver with the installed versionName and opens the download link if they differ.
 */
package com.peltarel.wawalaile.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;
import cn.ralvefen.commonlibrary.ui.widget.TitleBar;

import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.BaseBean;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.bean.CompanyInfoBean;
import com.peltarel.wawalaile.mine.bean.VersionBean;
import com.peltarel.wawalaile.mine.network.MineNetWorkHttp;
import com.peltarel.wawalaile.utils.helper.UserHelper;

/**
 * 系统设置: 背景音乐、音效、语言、版本、公司信息
 */
public class SystemSettingActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.sw_bgmusic)
    SwitchCompat mSwBgmusic;
    @BindView(R.id.sw_sound)
    SwitchCompat mSwSound;
    @BindView(R.id.tv_language)
    TextView mTvLanguage;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    // 语言, 与 R.array.minea_languages 一一对应
    private static final String[] LANGUAGES = {"zh", "en"};

    /**
     * Stays empty if the package lookup fails. In that case checkVersion treats any non-empty
     * server version as new, as long as a link is given.
     */
    private String mVersionName = "";

    /**
     * One listener serves both switches. Any view other than mSwBgmusic is treated as the sound
     * switch.
     */
    private final CompoundButton.OnCheckedChangeListener mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == mSwBgmusic) {
                setBgmusic(isChecked);
            } else {
                setSound(isChecked);
            }
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.leftExit(this);
        // The saved states are set before the listeners are attached, so showing them does not
        // send any requests.
        mSwBgmusic.setChecked(UserHelper.get().isBgmEnable());
        mSwSound.setChecked(UserHelper.get().isSoundEnable());
        mSwBgmusic.setOnCheckedChangeListener(mSwitchListener);
        mSwSound.setOnCheckedChangeListener(mSwitchListener);
        showLanguage(UserHelper.get().getLanguageId());
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTvVersion.setText(getString(R.string.app_version, mVersionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getCompanyInfo();
    }

    /**
     * 背景音乐开关: 1开 2关
     */
    private void setBgmusic(final boolean open) {
        // trans is final so the callback saves exactly the value that was sent.
        final MineNetWorkHttp.Trans trans = open ? MineNetWorkHttp.Trans.ONE : MineNetWorkHttp.Trans.TWO;
        MineNetWorkHttp.get().setBgmusic(trans, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The local setting changes only after the server accepts it.
                UserHelper.get().saveBgMusic(trans.getString());
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
                // On failure the switch goes back to its previous state, which is the opposite of
                // what was requested.
                resetSwitch(mSwBgmusic, !open);
            }
        });
    }

    /**
     * 音效开关: 1开 2关
     */
    private void setSound(final boolean open) {
        final MineNetWorkHttp.Trans trans = open ? MineNetWorkHttp.Trans.ONE : MineNetWorkHttp.Trans.TWO;
        MineNetWorkHttp.get().setYX(trans, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                UserHelper.get().saveYinXiao(trans.getString());
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
                resetSwitch(mSwSound, !open);
            }
        });
    }

    /**
     * The listener is removed while flipping back, so the reverted state does not trigger another
     * request, then it is put back.
     */
    private void resetSwitch(SwitchCompat switchCompat, boolean checked) {
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(mSwitchListener);
    }

    /**
     * An unknown or null language falls back to index 0. For example, "en" gives 1, while "fr" or
     * null gives 0.
     */
    private int languageIndex(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        return 0;
    }

    private void showLanguage(String language) {
        // The index only picks the right label if minea_languages lists its entries in the same
        // order as LANGUAGES.
        mTvLanguage.setText(getResources().getStringArray(R.array.minea_languages)[languageIndex(language)]);
    }

    @OnClick({R.id.language_item, R.id.version_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.language_item:
                selectLanguage();
                break;
            case R.id.version_item:
                checkVersion();
                break;
        }
    }

    private void selectLanguage() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.minea_language)
                .setSingleChoiceItems(R.array.minea_languages, languageIndex(UserHelper.get().getLanguageId()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the language that is already set still sends a request.
                        changeLanguage(LANGUAGES[which]);
                    }
                })
                .show();
    }

    private void changeLanguage(final String language) {
        MineNetWorkHttp.get().changeLanguage(language, new HttpProtocol.Callback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The language is saved and shown only after the server accepts it.
                UserHelper.get().saveLanguageId(language);
                showLanguage(language);
                showToast(R.string.setscuess);
                // The company name is loaded again because which name is shown depends on the
                // language.
                getCompanyInfo();
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 检查更新: 有新版本且有下载地址时打开下载地址
     */
    private void checkVersion() {
        MineNetWorkHttp.get().getVersion(new HttpProtocol.Callback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                VersionBean.DataBean data = versionBean.data;
                // Any of these cases counts as up to date: no data, no server version, the same
                // string as the installed version, or no download link. Only equality is checked,
                // so "1.0.1" on the server against "1.0.2" installed still leads to the download
                // link.
                if (data == null || TextUtils.isEmpty(data.apk_ver) || data.apk_ver.equals(mVersionName)
                        || TextUtils.isEmpty(data.app_android)) {
                    showToast(R.string.minea_latest_version);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.app_android));
                // resolveActivity returns null when no app can open the link. Checking first
                // avoids the exception startActivity would throw, and a toast naming the new
                // version is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.minea_new_version, data.apk_ver));
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                showToast(e.getMessage());
            }
        });
    }

    private void getCompanyInfo() {
        MineNetWorkHttp.get().getCompanyInfo(new HttpProtocol.Callback<CompanyInfoBean>() {
            @Override
            public void onSuccess(CompanyInfoBean companyInfoBean) {
                if (companyInfoBean.data == null) {
                    return;
                }
                // company_name_en is used only when the language is "en" and that field is not
                // empty; otherwise company_name is shown.
                boolean english = "en".equals(UserHelper.get().getLanguageId());
                mTvCompany.setText(english && !TextUtils.isEmpty(companyInfoBean.data.company_name_en)
                        ? companyInfoBean.data.company_name_en : companyInfoBean.data.company_name);
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // do nothing
            }
        });
    }
}
