package app.agreement

import android.content.Intent
import app.common.FourthTabFragment
import app.permission.ui.PermissionsProbe
import com.account.login.activity.LoginActivity

// 缺少权限时申请权限，在回调中打开登录页
class AgreementClickAction(private val host: PermissionDeniedDialog) :
    FourthTabFragment.CoroutineState {
    override fun execute(){
        if (!PermissionsProbe.hasLocationPermission) {
            // Login page opens only from the permission callback; when location permission is
            // already granted, nothing happens.
            PermissionsProbe.requestPermission(host.requireActivity()) {
                // Request code 100 identifies this result in the host's onActivityResult.
                host.startActivityForResult(
                    Intent(
                        host.requireActivity(),
                        LoginActivity::class.java
                    ), 100
                )
            }
        }
    }
}
