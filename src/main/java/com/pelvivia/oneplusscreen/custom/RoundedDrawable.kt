package com.pelvivia.oneplusscreen.custom

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Light grey rounded rectangle behind the colour preview.
 */
class RoundedDrawable(radius: Int) : GradientDrawable() {
    init {
        setColor(Color.LTGRAY)
        // cornerRadius takes pixels, so radius is in pixels.
        cornerRadius = radius.toFloat()
    }
}
