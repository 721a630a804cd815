/*
 * Callback that receives the city and area the user picked.
 */
package com.talvetro.lisitener;

import com.talvetro.model.AreaModel;
import com.talvetro.model.CityModel;

public interface SelectCityListener {
    //成功获取后回调
    void select(CityModel city, AreaModel area);
}
