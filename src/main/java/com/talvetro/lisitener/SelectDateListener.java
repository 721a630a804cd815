/*
 * Callback that receives a picked date as four separate strings.
 */
package com.talvetro.lisitener;

public interface SelectDateListener {
    //成功选择后回调
    void select(String date, String week, String time, String period);
}
