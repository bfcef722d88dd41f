/*
 * Inside checkPermission's block, this action clears the stored login flag, token and phone, then
 * sends the fragment to the login screen.
 */
package app.agreement

import app.permission.ui.checkPermission
import app.ui.widget.fifth.FifthTabFragment
import app.widget.city.ActionItem
import common.util.CalendarUtils

class LogoutConfirmAction(private val fragment: FifthTabFragment) :
    ActionItem.TaskCallback {
    override fun onAction() {
        checkPermission(fragment.requireActivity()) {
            // 清除登录数据
            CalendarUtils.put("is_login", false)
            // The token and phone are overwritten rather than removed.
            CalendarUtils.put("login_token", "")
            CalendarUtils.put("login_phone", "")
            FifthTabFragment.navigateToLogin(fragment)
        }
    }
}
