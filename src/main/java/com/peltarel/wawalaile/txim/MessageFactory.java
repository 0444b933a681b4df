/*
 * Converts a TextMsg to JSON and wraps it in an IM text element for sending, and turns a received
 * text element back into a TextMsg with the same Gson instance.
 */
package com.peltarel.wawalaile.txim;

import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltarel.wawalaile.txim.msgbean.TextMsg;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

public class MessageFactory {

    /**
     * serializeNulls makes null fields appear as JSON null instead of being dropped, so the
     * receiver sees every field.
     */
    private static Gson sGson = new GsonBuilder().serializeNulls().create();

    /**
     * 构造文本消息
     */
    public static TIMMessage makeTextMessage(TextMsg msg) {
        TIMMessage timMessage = new TIMMessage();
        String content = sGson.toJson(msg);
        //添加文本内容
        TIMTextElem text_elem = new TIMTextElem();
        text_elem.setText(content);
        //将elem添加到消息
        if (timMessage.addElement(text_elem) != 0) {
            LogPlus.d("addElement failed");
            return null;
        }
        return timMessage;
    }

    //====================开始解析=============================

    /**
     * 解析文本消息
     */
    public static TextMsg unzipText(TIMElem elem) {
        TextMsg textMsg = null;
        // A non-text element fails the cast and bad JSON fails parsing; both are caught and end up
        // as a null result.
        try {
            TIMTextElem e = (TIMTextElem) elem;
            String data = e.getText();
            textMsg = sGson.fromJson(data, TextMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textMsg;
    }
}
