/*
 * Item click callback that passes the clicked entry and its adapter position.
 */
package com.peltarel.wawalaile.mine.interfaces;

import com.peltarel.wawalaile.mine.bean.MyChildItemBean;

/**
 * 我的娃娃条目点击
 */
public interface MyChildListener {
    void MyChildItemClick(MyChildItemBean.DataBean data, int position);
}
