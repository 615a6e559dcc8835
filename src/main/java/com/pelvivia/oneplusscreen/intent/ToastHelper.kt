/*
 * Kotlin extension helpers for Snackbar. They create and show short or long snackbars from a
 * Context or a Fragment (the Fragment forms pass through its context). They attach plain lambda
 * click actions, insert an icon or any view into the snackbar's content layout, and apply a
 * background or action text color from resources. A warning preset applies the warn background
 * color.
 */
package com.pelvivia.oneplusscreen.intent

import android.app.Fragment
import android.content.Context
import android.support.design.widget.SnackbarContentLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvivia.oneplusscreen.R

/**
 * extension for Snackbar
 */


fun Fragment.makeShortSnackbar(view: View, text: CharSequence): Snackbar =
        context.makeShortSnackbarFromContext(view, text)

fun Fragment.makeLongSnackbar(view: View, text: CharSequence): Snackbar =
        context.makeLongSnackbarFromContext(view, text)

fun Context.makeShortSnackbarFromContext(view: View, text: CharSequence): Snackbar =
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT)

fun Context.makeLongSnackbarFromContext(view: View, text: CharSequence): Snackbar =
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)

fun Context.showShort(view: View, text: CharSequence) =
        makeShortSnackbarFromContext(view, text).show()

fun Fragment.showShort(view: View, text: CharSequence) =
        context.showShort(view, text)

fun Context.showLong(view: View, text: CharSequence) =
        makeLongSnackbarFromContext(view, text).show()

fun Fragment.showLong(view: View, text: CharSequence) =
        context.showLong(view, text)


/**
 * The callback is nullable. With null, the action button is still shown, but the click listener
 * does nothing.
 */
fun Snackbar.setActionWithCallback(text: CharSequence, onClick: (() -> Unit)?): Snackbar =
        setAction(text, View.OnClickListener { onClick?.invoke() })

fun Snackbar.setActionAndShow(text: CharSequence, onClick: (() -> Unit)?) {
    setAction(text, View.OnClickListener { onClick?.invoke() }).show()
}

fun Snackbar.showMessage(message: CharSequence) =
        setText(message).show()

fun Snackbar.addView(view: View): Snackbar {
    return addViewAt(view, 0)
}

/**
 * Assumes the snackbar's root view is a ViewGroup whose first child is a SnackbarContentLayout.
 * The cast fails otherwise. The view is added wrap-content and vertically centered, and index 0
 * places it before the message text.
 */
fun Snackbar.addViewAt(view: View, index: Int): Snackbar {
    with(this.view as ViewGroup) {
        val textView = this.getChildAt(0) as SnackbarContentLayout
        val lp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        textView.addView(view, index, lp)
    }
    return this
}

/**
 * The icon goes at index 0, so it appears at the start, before the message text.
 */
fun Snackbar.setIcon(resId: Int): Snackbar {
    val imageView = ImageView(context)
    imageView.setImageResource(resId)
    return addView(imageView)
}

fun Snackbar.setWarnIcon(): Snackbar {
    return setIcon(R.drawable.ic_snackbar_warn)
}

/**
 * The color resource is resolved through the snackbar view's context, so the theme of that view
 * applies.
 */
fun Snackbar.setActionTextColorRes(colorRes: Int): Snackbar =
        setActionTextColor(ContextCompat.getColor(view.context, colorRes))


fun Snackbar.setBackgroundColorRes(resId: Int): Snackbar {
    view.setBackgroundColor(ContextCompat.getColor(view.context, resId))
    return this
}

fun Snackbar.setWarnBackground(): Snackbar =
        setBackgroundColorRes(R.color.colorWarn)

/**
 * Only the background changes. No icon is added, so chain setWarnIcon before this call if one is
 * wanted.
 */
fun Snackbar.showWarn() {
    setWarnBackground().show()
}
