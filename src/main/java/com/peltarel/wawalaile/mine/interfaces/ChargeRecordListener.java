/*
 * Click callback that receives the tapped recharge record entry.
 */
package com.peltarel.wawalaile.mine.interfaces;

import com.peltarel.wawalaile.mine.bean.ChargeRecordBean;

/**
 * 充值记录点击
 */
public interface ChargeRecordListener {
    void ChargeRecordItemClick(ChargeRecordBean.DataBean item);
}
