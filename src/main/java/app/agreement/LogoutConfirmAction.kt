package app.agreement

import app.permission.ui.checkPermission
import app.widget.city.ActionItem
import core.util.CalendarUtils

class LogoutConfirmAction(private val fragment: PermissionDeniedDialog) :
    ActionItem.TaskCallback {
    override fun onAction() {
        checkPermission(fragment.requireActivity()) {
            // 清除登录数据
            CalendarUtils.put("is_login", false)
            CalendarUtils.put("login_token", "")
            CalendarUtils.put("login_phone", "")
            PermissionDeniedDialog.navigateToLogin(fragment)
        }
    }
}
