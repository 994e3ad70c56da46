/*
 * Carries a GuessSongAddCoinInfo directly as its data payload, without the nodeRewardPoint level
 * that GuessSongAddCoinData wraps it in.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

public class GuessSongAddExtraCoinData extends BaseModel {

    private GuessSongAddCoinData.GuessSongAddCoinInfo data;

    public GuessSongAddCoinData.GuessSongAddCoinInfo getData() {
        return data;
    }

    public void setData(GuessSongAddCoinData.GuessSongAddCoinInfo data) {
        this.data = data;
    }

}
