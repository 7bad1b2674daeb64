/*
 * Hosts the friends picker and moves its result through the process-wide PickerSession. onCreate
 * checks that the shared session holds at least one parameter set. It then applies theme and
 * orientation from the picker config and stores popup sizes in PopupDimensions. On first creation
 * it adds one picker fragment. Back with an empty fragment back stack reports a Cancelled error
 * through finishWithError. Both that path and a final onDestroy clear FriendApiHolder.api and the
 * shared session, so a later picker starts fresh.
 */
package com.kakao.sdk.friend.picker

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.friend.R
import com.kakao.sdk.friend.model.PickerOrientation
import com.kakao.sdk.friend.model.ViewAppearance
import errors.KakaoException
import app.shape.ChatPickerFragment
import app.shape.FriendsPickerFragment
import app.shape.TabPickerFragment
import picker.FriendApiHolder
import popup.PopupDimensions
import picker.model.PickerSession

/**
 * Reads its session once, at construction, from PickerSession.getInstance().
 */
abstract class FriendsPickerActivity : AppCompatActivity() {
    /**
     * Supplies the select mode, config and parameter choice in onCreate, while the validity check
     * and teardown go through PickerSession.sharedInstance.
     */
    val session = PickerSession.getInstance()

    /**
     * Reports failure to the caller by sending RESULT_CANCELED with the exception under
     * "key.exception" to the result receiver, if one is set. It then drops the API holder and
     * shared session before finishing.
     */
    fun finishWithError(e: KakaoException) {
        if (PickerSession.sharedInstance == null) {
            PickerSession.sharedInstance = PickerSession()
        }
        PickerSession.sharedInstance!!.resultReceiver?.send(Activity.RESULT_CANCELED, Bundle().apply {
            putSerializable("key.exception", e)
        })
        FriendApiHolder.api = null
        if (PickerSession.sharedInstance == null) {
            PickerSession.sharedInstance = PickerSession()
        }
        PickerSession.sharedInstance = null
        finish()
    }

    @Deprecated("This method was deprecated in API level 33.")
    override fun onBackPressed() {
        // With no fragment entries left to pop, back means the user left the picker, so the caller
        // gets a Cancelled error.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finishWithError(ClientError(ClientErrorCause.Cancelled, "cancelled."))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (PickerSession.sharedInstance == null) {
            PickerSession.sharedInstance = PickerSession()
        }
        val sharedSession = PickerSession.sharedInstance!!

        // A picker needs at least one of the four parameter sets; with none there is nothing to
        // show, so it fails with IllegalState and stops setting up.
        if (sharedSession.friendsParams == null
            && sharedSession.chatParams == null
            && sharedSession.pickedFriendsParams == null
            && sharedSession.tabParams == null
        ) {
            finishWithError(ClientError(ClientErrorCause.IllegalState))
            return
        }

        val isSingleSelector = session.singleSelectEnabled
        val pickerConfig = session.pickerConfig

        // Single-select uses the popup styles and multi-select the full-screen ones; a null config
        // or other appearance keeps the activity's declared theme.
        if (pickerConfig?.viewAppearance == ViewAppearance.LIGHT) {
            setTheme(if (isSingleSelector) R.style.DayOnlyPopup else R.style.DayOnlyFull)
        } else if (pickerConfig?.viewAppearance == ViewAppearance.DARK) {
            setTheme(if (isSingleSelector) R.style.NightOnlyPopup else R.style.NightOnlyFull)
        }


        try {
            if (pickerConfig?.pickerOrientation == PickerOrientation.PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else if (pickerConfig?.pickerOrientation ?: PickerOrientation.PORTRAIT == PickerOrientation.LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } catch (e: IllegalStateException) { // a rejected orientation request is ignored
        }

        val isSingleSelect = session.singleSelectEnabled

        PopupDimensions.orientation = applicationContext.resources.configuration.orientation
        val statusBarHeight: Int
        // Looks up the platform status bar height so the usable height excludes it; if the
        // resource is missing, nothing is subtracted.
        val resourceId = applicationContext.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        if (resourceId > 0) {
            statusBarHeight = applicationContext.resources.getDimensionPixelSize(resourceId)
        } else {
            statusBarHeight = 0
        }
        var width = applicationContext.resources.displayMetrics.widthPixels
        var height = applicationContext.resources.displayMetrics.heightPixels - statusBarHeight
        // The minimum margin is doubled to cover both sides of the popup.
        val margin = applicationContext.resources.getDimensionPixelSize(
            if (PopupDimensions.orientation == Configuration.ORIENTATION_PORTRAIT)
                R.dimen.popup_min_margin
            else
                R.dimen.popup_min_margin_landscape
        ) * 2
        val widthWithoutMargin = width - margin
        val heightWithoutMargin = height - margin

        val maxWidth = applicationContext.resources.getDimensionPixelSize(R.dimen.popup_max_width)
        val maxHeight = applicationContext.resources.getDimensionPixelSize(R.dimen.popup_max_height)

        // Single-select fits the popup to the screen: with width 1080, margin 80 and maxWidth
        // 1100, 1180 > 1080 gives 1000; with maxWidth 800 the result is 800. Multi-select keeps
        // the full screen.
        width = if (isSingleSelect) {
            if (maxWidth + margin > width) {
                widthWithoutMargin
            } else {
                maxWidth
            }
        } else {
            width
        }
        PopupDimensions.width = width

        height = if (isSingleSelect) {
            if (maxHeight + margin > height) {
                heightWithoutMargin
            } else {
                maxHeight
            }
        } else {
            height
        }
        PopupDimensions.height = height

        // After recreation the fragment manager restores the existing fragment, so one is added
        // only on first creation.
        if (savedInstanceState == null) {
            var kind = ""
            // Tab parameters take priority over friend and then chat; with only picked-friends
            // parameters, kind stays empty and falls through to TabPickerFragment.
            if (session.tabParams != null) {
                kind = "tab"
            } else if (session.friendsParams != null) {
                kind = "friend"
            } else if (session.chatParams != null) {
                kind = "chat"
            }

            val clazz = if (kind == "friend") {
                FriendsPickerFragment::class.java
            } else if (kind == "chat") {
                ChatPickerFragment::class.java
            } else {
                TabPickerFragment::class.java
            }

            // newInstance needs each fragment class to have a public no-argument constructor.
            supportFragmentManager
                .beginTransaction()
                .add(
                    R.id.fragment_container,
                    clazz.newInstance()
                )
                .commit()

        }

        // From API 33 back events go through the dispatcher, so the same empty-back-stack cancel
        // check is registered there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (supportFragmentManager.backStackEntryCount == 0) {
                        finishWithError(ClientError(ClientErrorCause.Cancelled, "cancelled."))
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // During a configuration change the activity is recreated, so the API holder and shared
        // session are kept for the new instance.
        if (!isChangingConfigurations) {
            FriendApiHolder.api = null
            if (PickerSession.sharedInstance == null) {
                PickerSession.sharedInstance = PickerSession()
            }
            PickerSession.sharedInstance = null
            finish()
        }
    }
}
