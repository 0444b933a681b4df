/*
 * Holds one shared list of quick tags, which update() refills from the server's get_quick
 * response.
 */
package com.peltarel.wawalaile.utils.helper;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.bean.GetQuickBean;

import java.util.ArrayList;

/**
 * 保存快捷标签列表
 */
public class ImeTagHelper {

    public static final ImeTagHelper helper = new ImeTagHelper();

    public static ImeTagHelper get() {
        return helper;
    }

    private final ArrayList<Object> mTags = new ArrayList<>();

    public ArrayList<Object> getTags() {
        // Returns the live list rather than a copy, so anyone holding it sees later refills.
        return mTags;
    }

    public void update() {
        CommonProto.get().get_quick(new HttpProtocol.Callback<GetQuickBean>() {
            @Override
            public void onSuccess(GetQuickBean getQuickBean) {
                // Old tags are replaced only when the response carries data; a null payload or a
                // failure leaves the previous list in place.
                if (getQuickBean.data != null) {
                    mTags.clear();
                    mTags.addAll(getQuickBean.data);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }
}
