/*
 * Shows a dialog that cannot be cancelled, asking the user to authorize logging in to the host app
 * with a given login result. It shows the host app's own icon and label. Agreeing posts an
 * EVENT_APP_AUTHENTICATOR event to InternalAccountEventLiveData, carrying the clicked view's id
 * and the four constructor values, then finishes the host activity unless it is a
 * BaseAccountLoginRegisterActivity and dismisses. Refusing hands the same four values to
 * RefuseAuthenticatorDialogFragment and dismisses this dialog, so that outcome is posted from
 * there. The dialog's appearance and each button tap are reported through AccountStatisApi with
 * the current page scene and category.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

/**
 * The constructor values are kept as properties and passed on unchanged, either into the posted
 * event or to the refusal dialog.
 */
class LoginAuthenticatorDialogFragment(
   val loginMethod: String? = null,
   val loginPlatform: String? = null,
   val platform: String? = null,
   val response: AccountSdkLoginSuccessBean? = null
) : DialogFragment() {

   @SuppressLint("StatisticEvent")
   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      // Dismissal is requested when there is no response to authorize, but the layout is still
      // inflated and returned because this method must return a non-null View.
      if (response == null) {
         dismissAllowingStateLoss()
      }
      return inflater.inflate(
         R.layout.account_dialog_login_authenticator,
         container,
         false
      )
   }

   @SuppressLint("StatisticEvent")
   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Scene and category are read once and captured by both click listeners, so button taps
      // report the page that was current when the dialog opened.
      val currentPageCategory = AccountActivityStackManager.getCurrentPageCategory()
      val currentPageScene = AccountActivityStackManager.getCurrentPageScene()
      AccountStatisApi.accessPageStatics(currentPageScene, currentPageCategory, null, "C18A1L1")
      val context = view.context
      val ivAppIcon: ImageView = view.findViewById(R.id.iv_app_icon)
      // The icon here and the label below come from the host app's applicationInfo, not from this
      // library's resources.
      ivAppIcon.setImageResource(context.applicationInfo.icon)
      val tvAppName: TextView = view.findViewById(R.id.tv_app_name)
      val tvRefuse: TextView = view.findViewById(R.id.tv_refuse)
      val tvMtAccount: TextView = view.findViewById(R.id.tv_mt_account)
      val tvTitle: TextView = view.findViewById(R.id.tv_title)
      val tvContent: TextView = view.findViewById(R.id.tv_content)
      val tvAgree: TextView = view.findViewById(R.id.tv_agree)
      val pageManager = context.packageManager
      tvAppName.text = pageManager.getApplicationLabel(
         context.applicationInfo
      )
      tvRefuse.setOnClickListener {
         AccountStatisApi.accessPageStatics(
            currentPageScene,
            currentPageCategory,
            null,
            "C18A1L1S2"
         )

         // 拒绝授权 或取消
         val fragmentManager = requireActivity().supportFragmentManager
         // The refusal dialog gets the same four values so it can post the same event type later;
         // it is shown before this dialog dismisses itself.
         RefuseAuthenticatorDialogFragment(loginMethod, loginPlatform, platform, response)
            .show(
               fragmentManager,
               "RefuseAuthenticatorDialogFragment"
            )
         dismissAllowingStateLoss()
      }
      // The clicked view's id, tv_agree, goes into the event, which lets the receiver tell
      // agreement apart from the refusal dialog's button ids.
      tvAgree.setOnClickListener {
         AccountStatisApi.accessPageStatics(
            currentPageScene,
            currentPageCategory,
            null,
            "C18A1L1S1"
         )

         // 同意授权
         InternalAccountEventLiveData
            .value = AccountLiveEvent(
            AccountLiveEvent.EVENT_APP_AUTHENTICATOR,
            AccountAppLoginAuthData(
               id = it.id,
               loginMethod = loginMethod!!,
               loginPlatform = loginPlatform!!,
               platform = platform!!,
               response = response!!
            )
         )
         val activity = activity
         // A BaseAccountLoginRegisterActivity stays open; any other host activity is finished once
         // the event has been posted.
         if (activity != null && activity !is BaseAccountLoginRegisterActivity) {
            activity.finish()
         }
         dismissAllowingStateLoss()
      }

      // 特定页面使用中文文案
      val page = AccountActivityStackManager.getCurrentPage()
      // Title, account label, content and both button texts are replaced, so the layout's defaults
      // are kept on every other page.
      if (page == 3 || page == 10) {
         tvTitle.setText(R.string.account_mt_authorization_zh)
         tvMtAccount.setText(R.string.account_mt_id_zh)
         tvContent.setText(R.string.account_authorize_login_content_zh)
         tvAgree.setText(R.string.account_agree_zh)
         tvRefuse.setText(R.string.account_disagree_zh)
      }
   }

   override fun onStart() {
      super.onStart()
      // With isCancelable false, the back key cannot close the dialog either, so only the two
      // buttons can dismiss it.
      isCancelable = false
      val dialog = dialog
      if (dialog != null) {
         dialog.setCanceledOnTouchOutside(false)
      }
      if (dialog != null) {
         val window = dialog.window
         if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            window.setBackgroundDrawable(ColorDrawable(0))
         }
      }
   }
}
