/*
 * Shows a result dialog that ignores outside touches and the back key. It lists the number of
 * songs, the right answers and their rate as a whole percent. It also shows a reward of 10 per
 * right answer, all taken from the constructor values.
 */
package com.garsatix.android.ui.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garsatix.android.R
import com.garsatix.base.base.BaseDialog
import unnamed.RateUtil

/**
 * Description: 猜歌听音完成弹窗
 */
open class AuditGuessSongFinishDialog(
    activity: Activity,
    private val totalCount: Int,
    private val rightCount: Int
) :
    BaseDialog(activity) {

    override fun initView(v: View) {
        /*设置点击外部不消失 退出*/
        setCanceledOnTouchOutside(false)
        /*设置按返回键不消失 退出*/setCancelable(false)
        val tvSongCount = v.findViewById<TextView>(R.id.tv_song_count)
        val tvRightCount = v.findViewById<TextView>(R.id.tv_right_count)
        val tvRightRate = v.findViewById<TextView>(R.id.tv_right_rate)
        val tvRewardNote = v.findViewById<TextView>(R.id.tv_reward_note)
        tvSongCount?.text = "$totalCount"
        tvRightCount?.text = "$rightCount"
        // The ratio from RateUtil with scale 2 becomes a rounded percentage, so 0.29 shows "29%".
        val rate = Math.round(RateUtil.rate(rightCount, totalCount, 2) * 100).toInt()
        tvRightRate?.text = "$rate%"
        // The reward is rightCount times 10, so 7 right answers show "70".
        tvRewardNote?.text = "${rightCount * 10}"
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_audit_guess_song_finish
    }
}
