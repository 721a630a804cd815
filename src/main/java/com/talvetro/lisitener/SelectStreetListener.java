/*
 * Callback that receives the single street-level town the user picked.
 */
package com.talvetro.lisitener;

import com.talvetro.model.TownModel;

public interface SelectStreetListener {
    //成功获取后回调
    void select(TownModel town);
}
