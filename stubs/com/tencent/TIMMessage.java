/*
 * Stand-in for Tencent IM's TIMMessage (com.tencent.TIMMessage, not served by any registry): a list
 * of elements, its conversation and its sender. A new message not sent yet belongs to an Invalid
 * conversation with an empty peer; sending it puts it in the conversation it was sent through.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private TIMConversation conversation = new TIMConversation(TIMConversationType.Invalid, "");
    private String sender = "";

    public TIMMessage() {
    }

    /** A message fetched from the IM server stand-in: one text element. */
    TIMMessage(TIMConversation conversation, String sender, String text) {
        this.conversation = conversation;
        this.sender = sender;
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        elems.add(elem);
    }

    /** 0 when added. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(sender);
    }

    /** The text elements' texts, joined: what goes to the server. */
    String text() {
        StringBuilder out = new StringBuilder();
        for (TIMElem e : elems) {
            if (e instanceof TIMTextElem) out.append(((TIMTextElem) e).getText());
        }
        return out.toString();
    }

    void sent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender;
    }
}
