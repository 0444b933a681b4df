/*
 * Single-method callback interface; implementers supply a no-argument finish() action.
 */
package com.peltarel.wawalaile.home.infc;

public interface FinishTimeListener {

    void finish();
}
