package app.agreement

import android.content.Intent
import app.permission.ui.LOCATION_PERMISSIONS
import app.permission.ui.hasPermissions
import app.permission.ui.requestPermission
import app.ui.widget.fifth.FifthTabFragment
import com.health.ui.login.LoginActivity

// 缺少权限时申请权限，在回调中打开登录页
class AgreementClickAction(private val host: FifthTabFragment) :
    FifthTabFragment.CoroutineState {
    override fun execute(){
        if (!hasPermissions(*LOCATION_PERMISSIONS)) {
            // Without location permission the login page opens from the permission callback;
            // with it already granted, the else branch opens it at once.
            requestPermission(host.requireActivity()) {
                // Request code 100 identifies this result in the host's onActivityResult.
                host.startActivityForResult(
                    Intent(
                        host.requireActivity(),
                        LoginActivity::class.java
                    ), 100
                )
            }
        }
        else FifthTabFragment.navigateToLogin(host)
    }
}
