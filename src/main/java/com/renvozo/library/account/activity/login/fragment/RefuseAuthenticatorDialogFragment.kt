/*
 * Shows a bottom sheet after the user refuses authorization, offering to log off, log in with
 * another account, or cancel. The fragment is its own click listener for all three buttons.
 * onClick reports the chosen button's statistic code and then posts an EVENT_APP_AUTHENTICATOR
 * event whose id is the tapped view's id, together with the four constructor values. It then
 * finishes the host activity unless it is a BaseAccountLoginRegisterActivity, and dismisses. The
 * event receiver can therefore tell the three choices apart only by view id. The sheet's
 * appearance is reported with its own page code.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.event.inner.AccountAppLoginAuthData
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.open.livedata.InternalAccountEventLiveData

class RefuseAuthenticatorDialogFragment(
   val loginMethod: String? = null,
   val loginPlatform: String? = null,
   val platform: String? = null,
   val response: AccountSdkLoginSuccessBean? = null
) : DialogFragment(), View.OnClickListener {

   @SuppressLint("StatisticEvent")
   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      // DialogFragment creates its dialog before onCreateView runs, so the window can take its
      // animation here; the safe calls cover a fragment shown without a dialog.
      dialog?.window?.setWindowAnimations(R.style.accountsdk_popup_window_animation)
      if (response == null) {
         // Dismissal is only requested here; the layout is still inflated and returned because a
         // View is required.
         dismissAllowingStateLoss()
      }
      return inflater.inflate(R.layout.accountsdk_dialog_refuse_auth, container, false)
   }

   @SuppressLint("StatisticEvent")
   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // The current page is read once and used only to choose which button texts to show.
      val currentPage = AccountActivityStackManager.getCurrentPage()
      val tvLogoff = view.findViewById<TextView>(R.id.tv_logoff)
      val tvLoginOther = view.findViewById<TextView>(R.id.tv_login_other)
      val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
      tvLogoff.setOnClickListener(this)
      tvLoginOther.setOnClickListener(this)
      tvCancel.setOnClickListener(this)

      // 特定页面使用中文文案
      if (currentPage == 3 || currentPage == 10) {
         tvLogoff.setText(R.string.account_logoff_mtid_zh)
         tvLoginOther.setText(R.string.accountsdk_login_other_account_zh)
         tvCancel.setText(R.string.accountsdk_cancel_zh)
      }
      val currentPageCategory = AccountActivityStackManager.getCurrentPageCategory()
      AccountStatisApi.accessPageStatics(
         AccountActivityStackManager.getCurrentPageScene(),
         currentPageCategory,
         null,
         "C18A1L2"
      )
   }

   override fun onStart() {
      super.onStart()
      isCancelable = false
      val dialog = dialog
      dialog?.setCanceledOnTouchOutside(false)
      dialog?.window?.run {
         // Bottom gravity and a MATCH_PARENT width turn the dialog into a full-width sheet pinned
         // to the screen's bottom edge.
         attributes.gravity = Gravity.BOTTOM
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT
         // Assigning attributes back to the window is what applies the changed layout params;
         // editing the returned object alone does not.
         attributes = attributes
         setBackgroundDrawable(ColorDrawable(0))
      }
   }

   @SuppressLint("StatisticEvent")
   override fun onClick(view: View) {
      val currentPageCategory = AccountActivityStackManager.getCurrentPageCategory()
      val currentPageScene = AccountActivityStackManager.getCurrentPageScene()
      AccountStatisApi.accessPageStatics(
         currentPageScene,
         currentPageCategory,
         null,
         when (view.id) {
            R.id.tv_logoff -> "C18A1L2S1"
            R.id.tv_login_other -> "C18A1L2S2"
            R.id.tv_cancel -> "C18A1L2S3"
            else -> return
         }
      )

      // The event is posted only after the statistic, so every posted choice has also been
      // reported.
      InternalAccountEventLiveData.value = AccountLiveEvent(
         AccountLiveEvent.EVENT_APP_AUTHENTICATOR,
         AccountAppLoginAuthData(
            id = view.id,
            loginMethod = loginMethod!!,
            loginPlatform = loginPlatform!!,
            platform = platform!!,
            response = response!!
         )
      )
      val activity = activity
      // As in the authorization dialog, only a host that is not a BaseAccountLoginRegisterActivity
      // is finished.
      if (activity != null && activity !is BaseAccountLoginRegisterActivity) {
         activity.finish()
      }
      dismissAllowingStateLoss()
   }
}
