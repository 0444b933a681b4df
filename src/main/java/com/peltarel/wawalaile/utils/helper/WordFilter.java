/*
 * A shared instance keeps a word list that updateWords() replaces from the server and filtString()
 * reads. Until the first successful update the list is empty and text passes through unchanged; a
 * failed update keeps the old list.
 */
package com.peltarel.wawalaile.utils.helper;

import android.text.TextUtils;

import cn.ralvefen.commonlibrary.http.exception.ErrorMsgException;
import cn.ralvefen.commonlibrary.http.protocol.HttpProtocol;

import com.peltarel.wawalaile.home.CommonProto;
import com.peltarel.wawalaile.home.bean.GetKeywordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天屏蔽词过滤
 */
public class WordFilter {

    private static final WordFilter sInstance = new WordFilter();

    private volatile List<String> mWords = new ArrayList<>();

    public static WordFilter get() {
        return sInstance;
    }

    private WordFilter() {
    }

    /**
     * 从服务器更新屏蔽词
     */
    public void updateWords() {
        CommonProto.get().get_keyword(new HttpProtocol.Callback<GetKeywordBean>() {
            @Override
            public void onSuccess(GetKeywordBean getKeywordBean) {
                if (getKeywordBean.data != null) {
                    // A new list is assigned whole to the volatile field, so a filter already
                    // looping over the old list is unaffected.
                    mWords = new ArrayList<>(getKeywordBean.data);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }

    /**
     * 屏蔽词替换为同样长度的*
     */
    public String filtString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text;
        // Words are replaced in list order, so an earlier word can hide a later one, e.g. "ab"
        // then "abc" turns "abc" into "**c".
        for (String word : mWords) {
            if (!TextUtils.isEmpty(word) && result.contains(word)) {
                StringBuilder stars = new StringBuilder();
                for (int i = 0; i < word.length(); i++) {
                    stars.append('*');
                }
                result = result.replace(word, stars.toString());
            }
        }
        return result;
    }
}
