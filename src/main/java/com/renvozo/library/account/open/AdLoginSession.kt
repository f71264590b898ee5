/*
 * Holds the look of the forced-login ad page and carries it between components as a Parcelable.
 * Builder collects optional values, defaulting strings to empty and colors to 0, and build copies
 * them onto a new instance. A background color of 0 makes btnBackgroundDrawable return null.
 * writeToParcel and the Parcel constructor must keep the same field order. loadViewModel attaches
 * the instance to the Activity-scoped AdLoginSessionViewModel.
 */
package com.renvozo.library.account.open

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.util.device.DeviceUtils

/**
 * 强制登录广告页 UI配置参数
 */
class AdLoginSession private constructor(var adUrl: String) : Parcelable {

    /**
     * 关闭按钮图标
     */
    var closeIcon: String=""

    /**
     * 登录按钮标题
     */
    var btnTitle: String=""

    /**
     * 登录按钮文字色
     */
    var btnTextColor: Int = 0

    /**
     * 登录按钮之外的文字色
     */
    var otherBtnTextColor: Int = 0

    /**
     * 登录按钮背景色
     */
    var btnBackgroundColor: Int = 0

    /**
     * 隐私协议弹框标识，联合协议时用；为空使用默认文案
     */
    var agreementName: String?=null

    /**
     * 隐私协议弹框链接，联合协议时用；为空使用默认文案
     */
    var agreementUrl: String?=null

    /**
     * ui配置属性构造器
     */
    class Builder(private val adUrl: String){
        private var closeIcon: String=""
        private var btnTitle: String=""
        private var btnTextColor: Int = 0
        private var otherBtnTextColor: Int = 0
        private var btnBackgroundColor: Int = 0
        /**
         * These default to an empty string, unlike the nullable fields on the session, so a built
         * session holds empty rather than null agreement values unless they are set.
         */
        private var agreementName: String=""
        private var agreementUrl: String = ""

        /**
         * 登录按钮标题
         */
        fun btnTitle(title: String) = apply { this.btnTitle = title }

        /**
         * 关闭按钮图标
         */
        fun closeIcon(closeIcon: String) = apply { this.closeIcon = closeIcon }

        /**
         * 登录按钮之外的文字色
         */
        fun otherBtnTextColor(otherBtnTextColor: Int) = apply { this.otherBtnTextColor = otherBtnTextColor }

        /**
         * 登录按钮文字色
         */
        fun btnTextColor(btnTextColor: Int) = apply { this.btnTextColor = btnTextColor }

        /**
         * 登录按钮背景色
         */
        fun btnBackgroundColor(btnBackgroundColor: Int) = apply { this.btnBackgroundColor = btnBackgroundColor }

        /**
         * 隐私协议弹框标识，联合协议时用；为空使用默认文案
         */
        fun agreementName(agreementName: String) = apply { this.agreementName = agreementName }

        /**
         * 隐私协议弹框链接，联合协议时用；为空使用默认文案
         */
        fun agreementUrl(agreementUrl: String) = apply { this.agreementUrl = agreementUrl }

        /**
         * adUrl goes through the private constructor; every other field is copied after
         * construction inside apply.
         */
        fun build() = AdLoginSession(adUrl).apply {
            btnTitle=this@Builder.btnTitle
            btnBackgroundColor=this@Builder.btnBackgroundColor
            btnTextColor=this@Builder.btnTextColor
            otherBtnTextColor=this@Builder.otherBtnTextColor
            closeIcon=this@Builder.closeIcon
            agreementName=this@Builder.agreementName
            agreementUrl=this@Builder.agreementUrl
        }
    }

    val btnBackgroundDrawable: GradientDrawable?
        get() {
        return if(btnBackgroundColor!=0){
            // Both gradient stops use the same color, so the rounded rectangle is filled with one
            // solid color; the corner radius is whatever DeviceUtils.dip2fpx returns for 20.0f.
            val colors = intArrayOf(btnBackgroundColor,btnBackgroundColor)
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
                shape = GradientDrawable.RECTANGLE
                gradientType = GradientDrawable.LINEAR_GRADIENT
                cornerRadius = DeviceUtils.dip2fpx(20.0f)
            }
        } else {
            null
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null adUrl, closeIcon or
     * btnTitle becomes an empty string, while the agreement fields may stay null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()?:"") {
        closeIcon = parcel.readString()?:""
        btnTitle = parcel.readString()?:""
        btnTextColor = parcel.readInt()
        otherBtnTextColor = parcel.readInt()
        btnBackgroundColor = parcel.readInt()
        agreementName = parcel.readString()
        agreementUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adUrl)
        parcel.writeString(closeIcon)
        parcel.writeString(btnTitle)
        parcel.writeInt(btnTextColor)
        parcel.writeInt(otherBtnTextColor)
        parcel.writeInt(btnBackgroundColor)
        parcel.writeString(agreementName)
        parcel.writeString(agreementUrl)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires for
     * rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdLoginSession> {
        override fun createFromParcel(parcel: Parcel): AdLoginSession {
            return AdLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<AdLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    fun loadViewModel(activity: FragmentActivity): AdLoginSessionViewModel {
        // A ViewModelProvider scoped to the activity returns the same view model for each call
        // during that activity's life, so a later call replaces the stored session.
        val viewModel = ViewModelProvider(activity).get(AdLoginSessionViewModel::class.java)
        return viewModel.apply { adLoginSession = this@AdLoginSession }
    }
}
