/*
 * A DialogPreference that stores one ARGB color as a persisted int and shows it as a small
 * bordered square swatch in the preference row. Opening the dialog inflates a HoloColorPicker
 * wheel with opacity, value and saturation bars, plus four decimal text fields for A, R, G and B.
 * The picker and the fields update each other. Picker changes write the fields with
 * isSuppressTextWatcher set, so the watchers ignore them. Field edits are clamped, turned into an
 * #AARRGGBB string and pushed into the picker with mReady cleared, so the picker's listener skips
 * them. The positive button persists the picker's color, and saved instance state carries the
 * color only when the preference is not persistent.
 */
package com.pelvivia.oneplusscreen.custom

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.preference.DialogPreference
import android.preference.Preference
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvivia.oneplusscreen.AppRes
import com.pelvivia.oneplusscreen.R
import com.larswerkman.holocolorpicker.ColorPicker
import com.larswerkman.holocolorpicker.OpacityBar
import com.larswerkman.holocolorpicker.SaturationBar
import com.larswerkman.holocolorpicker.ValueBar

/**
 * A preference type that allows a user to choose a color
 */
class ColorPickerPreference @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = android.R.attr.dialogPreferenceStyle,
                                                      defStyleRes: Int = 0)
    : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Working color as an ARGB int. It starts at 0 unless the styled attribute supplies one, and
     * it is kept in step with the persisted value in onBindView and persistColor.
     */
    private var color = 0
    private val density: Float = context.resources.displayMetrics.density //屏幕密度
    private var mReady: Boolean = false //准备好了
    var isSuppressTextWatcher: Boolean = false //是否限制文字监听
    /**
     * These lateinit views exist only after onCreateDialogView has run. Touching them earlier
     * throws, which is why onSaveInstanceState checks isInitialized.
     */
    lateinit var colorPicker: ColorPicker
    lateinit var etA: EditText
    lateinit var etR: EditText
    lateinit var etG: EditText
    lateinit var etB: EditText

    init {
        // Index 0 of the returned array is read as the default color. If the attribute is absent,
        // the current value 0 is kept.
        val array = context.obtainStyledAttributes(AppRes.styleable.colorPreference)
        color = array.getColor(0, color)
        array.recycle()
        // Set true here so the picker listener fills the text fields when the dialog first assigns
        // colorPicker.color.
        mReady = true
    }

    /**
     * One watcher per channel field. It clamps out-of-range numbers by rewriting the field, which
     * fires this watcher again with the clamped text, and only in-range values reach
     * applyHexFields.
     */
    private inner class ChannelTextWatcher constructor(private val editText: EditText)
        : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (isSuppressTextWatcher) return
            // An empty field is left alone, so clearing a field while typing does not reset the
            // picker. channelToHex would treat it as "00" on the next apply.
            if (s.toString().isEmpty()) return
            try {
                val number = Integer.parseInt(s.toString())
                if (number > 255) {
                    editText.setText("255")
                } else if (number < 0) {
                    editText.setText("0")
                } else {
                    applyHexFields()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Turns a field's decimal text (0 to 255) into two hex digits. Examples: "" gives "00", "7"
     * gives "07", "12" gives "0c", "05" gives "05", "009" gives "09", "012" gives "0c" and "255"
     * gives "ff". Text longer than three characters gives "FF".
     */
    private fun channelToHex(et: EditText): String {
        val s = et.text.toString()
        if (s.isEmpty()) return "00"
        if (s.length > 3) return "FF"
        // A single decimal digit 0 to 9 has the same hex digit, so it only needs padding.
        if (s.length == 1) return "0$s"
        if (s.length == 2) return if (s.startsWith("0")) "0" + s.substring(1) else toHexByte(s)
        if (s == "000") return "00"
        if (s.startsWith("00")) return "0" + s.substring(2)
        return if (s.startsWith("0")) toHexByte(s.substring(1)) else toHexByte(s)

    }

    /**
     * Parses decimal and left-pads the hex result to two characters, for example 10 gives "a" and
     * then "0a".
     */
    private fun toHexByte(s: String): String {
        val hexString = Integer.toHexString(Integer.parseInt(s))
        return if (hexString.length == 1) "0$hexString" else hexString
    }

    /**
     * Builds a square bitmap 31 dp wide, for example 62 px at density 2. The outer two pixels on
     * every side get the fixed border color and the inside gets the current color.
     */
    private fun createPreviewBitmap(): Bitmap {
        val intrinsicSize = (31 * density).toInt()
        val newColor = color
        val bm = Bitmap.createBitmap(intrinsicSize, intrinsicSize, Bitmap.Config.ARGB_8888)
        val width = bm.width
        val height = bm.height
        for (i in 0 until width) {
            // Only cells with j >= i are visited and each one is mirrored to (j, i). The border
            // test is symmetric, so the whole square is filled.
            for (j in i until height) {
                val res = if (i <= 1 || j <= 1 || i >= width - 2 || j >= height - 2) {
                    -0x777778
                } else {
                    newColor
                }
                bm.setPixel(i, j, res)
                if (i != j) bm.setPixel(j, i, res)
            }
        }
        return bm
    }

    private fun applyHexFields() {
        // Clearing mReady makes the picker's color-changed listener skip rewriting the four fields
        // while the user is typing in one of them.
        mReady = false
        try {
            val hsl = "#" + channelToHex(etA) + channelToHex(etR) + channelToHex(etG) + channelToHex(etB)
            // An invalid string makes Color.parseColor throw IllegalArgumentException. It is
            // caught below, and the picker keeps its previous color.
            val parseColor = Color.parseColor(hsl)
            colorPicker.color = parseColor
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // Restored after the catch blocks, so a failed parse still re-enables the listener.
        mReady = true
    }

    /**
     * Changes only the in-memory color and refreshes the row. Nothing is persisted here.
     */
    fun setColor(color: Int) {
        this.color = color
        notifyChanged()
    }

    fun setColorString(colorStr: String) {
        try {
            val parseColor = Color.parseColor(colorStr)
            setColor(parseColor)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }

    fun isReady(): Boolean {
        return mReady
    }

    /**
     * getPersistedInt falls back to the current color when nothing is stored. The write and the
     * refresh happen only when the new value differs from that.
     */
    fun persistColor(newColor: Int) {
        if (getPersistedInt(color) != newColor) {
            color = newColor
            persistInt(newColor)
            notifyChanged()
        }
    }

    fun colorToHex(color: Int): String {
        var a = Integer.toHexString(Color.alpha(color))
        var r = Integer.toHexString(Color.red(color))
        var g = Integer.toHexString(Color.green(color))
        var b = Integer.toHexString(Color.blue(color))
        if (a.length == 1) a = "0$a"
        if (r.length == 1) r = "0$r"
        if (g.length == 1) g = "0$g"
        if (b.length == 1) b = "0$b"
        return "#$a$r$g$b"
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        // Reloads the stored value on every bind, so the swatch reflects whatever persistColor or
        // another writer saved.
        val getColor = getPersistedInt(color)
        if (getColor != color) color = getColor
        if (view != null) {
            val imageView = ImageView(context)
            val widgetFrame = view.findViewById(android.R.id.widget_frame) as LinearLayout
            widgetFrame.visibility = View.VISIBLE
            widgetFrame.setPadding(widgetFrame.paddingLeft,
                    widgetFrame.paddingTop, (8 * density).toInt(), widgetFrame.paddingBottom)
            // The widget frame's existing children are removed before the swatch is added, so
            // repeated binds do not stack image views.
            val count = widgetFrame.childCount
            if (count > 0) {
                widgetFrame.removeViews(0, count)
            }
            widgetFrame.addView(imageView)
            widgetFrame.minimumWidth = 0
            imageView.setBackgroundDrawable(
                    RoundedDrawable((5 * this.density).toInt()))
            imageView.setImageBitmap(createPreviewBitmap())
        }
    }

    override fun onCreateDialogView(): View {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_color_dialog, null, true)
        colorPicker = dialogView.findViewById(R.id.color_picker) as ColorPicker
        val opacityBar = dialogView.findViewById(R.id.opacity_bar) as OpacityBar
        val valueBar = dialogView.findViewById(R.id.value_bar) as ValueBar
        val saturationBar = dialogView.findViewById(R.id.saturation_bar) as SaturationBar
        etA = dialogView.findViewById(R.id.et_a) as EditText
        etR = dialogView.findViewById(R.id.et_r) as EditText
        etG = dialogView.findViewById(R.id.et_g) as EditText
        etB = dialogView.findViewById(R.id.et_b) as EditText
        // Fires for picker and bar changes. The suppress flag keeps the setText calls below from
        // running the channel watchers and feeding the value back into the picker.
        colorPicker.setOnColorChangedListener { color ->
            if (isReady()) {
                isSuppressTextWatcher = true
                etA.setText(Color.alpha(color).toString())
                etR.setText(Color.red(color).toString())
                etG.setText(Color.green(color).toString())
                etB.setText(Color.blue(color).toString())
                isSuppressTextWatcher = false
            }
        }
        // The bars are attached before the color is set, so they start from the preference's
        // color.
        colorPicker.addOpacityBar(opacityBar)
        colorPicker.addValueBar(valueBar)
        colorPicker.addSaturationBar(saturationBar)
        // This runs after the listener is registered and while mReady is true, so the four fields
        // receive the initial channel values.
        colorPicker.color = color
        colorPicker.oldCenterColor = colorPicker.color

        // Watchers are added last, so the initial setText calls above never reach them.
        etA.addTextChangedListener(ChannelTextWatcher(etA))
        etR.addTextChangedListener(ChannelTextWatcher(etR))
        etG.addTextChangedListener(ChannelTextWatcher(etG))
        etB.addTextChangedListener(ChannelTextWatcher(etB))
        return dialogView
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        // The negative button is removed, so the only way to keep a choice is the positive button.
        builder.setNegativeButton(null, null)
        // The picker's color is persisted only on this button. Dismissing the dialog any other way
        // leaves the stored color unchanged.
        builder.setPositiveButton("确定") { _, _ ->
            persistColor(colorPicker.color)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Check whether we saved the state in onSaveInstanceState
        if (state == null || state.javaClass != ColorPickerPreference.SavedState::class.java) {
            // Didn't save the state, so call superclass
            super.onRestoreInstanceState(state)
            return
        }

        // Restore the state
        val myState = state as SavedState
        super.onRestoreInstanceState(myState.superState)
        // The restored color goes through persistColor, which writes and refreshes only when it
        // differs from the stored value.
        persistColor(myState.color)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // A persistent preference already has its color in storage, so the superclass state is
        // enough.
        if (isPersistent) {
            // No need to save instance state since it's persistent
            return superState
        }

        // Save the instance state
        val myState = SavedState(superState)
        // The picker exists only once the dialog has been opened; until then the colour is the
        // preference's own.
        myState.color = if (::colorPicker.isInitialized) colorPicker.color else color
        return myState
    }

    /**
     * SavedState, a subclass of [Preference.BaseSavedState], will store the state
     * of this preference (color).
     *
     *
     * It is important to always call through to super methods.
     */
    private class SavedState : Preference.BaseSavedState {

        /**
         * Defaults to black until it is set from the picker or read from a parcel.
         */
        internal var color: Int = Color.BLACK

        internal constructor(source: Parcel) : super(source) {

            // Read after the superclass fields, matching the write order in writeToParcel.
            color = source.readInt()
        }

        internal constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)

            dest.writeInt(color)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

}
