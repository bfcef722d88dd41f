/*
 * Shows a short toast, then posts the host's exitRunnable on the host handler to run 3000 ms
 * later.
 */
package app.agreement

import android.widget.Toast
import app.ui.widget.fifth.FifthTabFragment

// 撤销协议退出动作类
class RevokedExitAction(private val host: FifthTabFragment) :
    FifthTabFragment.CoroutineState {
    override fun execute() {
        Toast.makeText(host.requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        host.handler.postDelayed(host.exitRunnable, 3000) // 3s后退出
    }
}
