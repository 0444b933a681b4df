/*
 * Passes the waybill entry and its list position, so the implementer can update that row.
 */
package com.peltarel.wawalaile.mine.interfaces;

import com.peltarel.wawalaile.mine.bean.AllWayBillBean;

/**
 * 运单确认收货
 */
public interface SureGetGiftLinstener {
    void sureGet(AllWayBillBean.DataBean data, int position);
}
