/*
 * A four-slot PIN entry keypad with an optional password form layered on top. Keypad taps go
 * through addDigit and removeDigit into the digits array, which drives the dot indicators and then
 * notifies listeners. The password field, continue button and editor action feed the onPassword
 * callbacks. setLoading blocks input while a check runs, and detaching from the window drops the
 * callbacks.
 */
package com.talnemex.smartphone.screens.personal.security.pin.view

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R

/**
 * passwordMinLength sets both the password hint and the length the continue button needs; when it
 * is null, one character is enough.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val passwordMinLength: Int? = null
) : ConstraintLayout(context, attrs, defStyle) {

    var digitsBytes: ByteArray
        get() {
            // Digits fill from the front, so the PIN is the prefix before the first empty slot.
            // For example, [3, 7, -1, -1] gives len 2 and the result [3, 7].
            val len = digits.indexOfFirst { it == ITEM_EMPTY }.takeIf { it >= 0 } ?: digits.size
            val result = ByteArray(len)
            for (i in result.indices) {
                result[i] = digits[i]
            }
            return result
        }
        set(value) {
            if (value.size > digits.size) throw IllegalArgumentException("Wrong digits count")
            var changed = false
            // Slots beyond value.size become empty, so a shorter array clears the tail. Each digit
            // is checked to be in 0..9 before it is stored.
            digits.forEachIndexed { index, digit ->
                val newValue = value.getOrNull(index)?.also {
                    require(it in 0 until 10) { "Wrong digit: '$it'" }
                } ?: ITEM_EMPTY
                if (digit != newValue) {
                    // Inside this loop the index is always in range, so updateDigit returns true;
                    // once set, changed stays true, and listeners are notified once for the whole
                    // update.
                    changed = updateDigit(index, newValue)
                }
            }
            if (changed) notifyChanged()
        }

    var digitsString: String
        get() = buildString {
            // Each byte is appended as its decimal number, so [1, 2] becomes "12".
            digitsBytes.forEach { append(it) }
        }
        set(pin) {
            if (pin.length > digits.size) throw IllegalArgumentException("Wrong digits count")
            // digitToInt throws on any non-digit character; the bytes then go through the
            // digitsBytes setter for range checks and notification.
            digitsBytes = pin.map { it.digitToInt().toByte() }.toByteArray()
        }

    var title: String? = null
        set(value) {
            // A blank title counts as null. INVISIBLE keeps the title's space in the layout, and
            // the same text is reused as the password field's helper text.
            val newTitle = value?.takeIf { it.isNotBlank() }
            if (field != newTitle) {
                field = newTitle
                titleView.visibility = newTitle?.let { View.VISIBLE } ?: View.INVISIBLE
                titleView.text = newTitle
                passwordLayoutInputView.helperText = newTitle
            }
        }

    var errorPin: String? = null
        set(value) {
            val newError = value?.takeIf { it.isNotBlank() }
            if (field != newError) {
                field = newError
                errorPinView.visibility = newError?.let { View.VISIBLE } ?: View.INVISIBLE
                errorPinView.text = newError
                // A new non-null error also wipes the entered digits, which notifies the listeners
                // when any digit was present. Setting the same error again does nothing.
                if (newError != null) digitsBytes = ByteArray(0)
            }
        }

    var errorPassword: String? = null
        set(value) {
            val newError = value?.takeIf { it.isNotBlank() }
            if (field != newError) {
                field = newError
                passwordLayoutInputView.isErrorEnabled = newError != null
                passwordLayoutInputView.error = newError
            }
        }

    var onDigitsBytesChangedListener: ((pin: ByteArray) -> Unit)? = null
    var onDigitsStringChangedListener: ((pin: String) -> Unit)? = null

    private var isLoading: Boolean = false
    private var isPasswordEnteringMode = false

    var onForgotPin: (() -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
                // Hidden with INVISIBLE so the layout keeps its space, unlike the biometric
                // button, which uses GONE.
                forgotPinView.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
            }
        }

    var onBiometricAuth: (() -> Unit)? = null
        set(value) {
            if (field != value) {
                field = value
                buttonBiometric.visibility = if (value == null) View.GONE else View.VISIBLE
            }
        }

    /**
     * The returned Boolean matters only for the keyboard Done action, where it tells the editor
     * whether the action was handled; the continue button ignores it.
     */
    var onPasswordSubmitted: ((password: String) -> Boolean)? = null
    var onPasswordChanged: ((password: String) -> Unit)? = null

    /**
     * Four slots, each either a digit 0..9 or ITEM_EMPTY. The order matches digitsView.
     */
    private val digits = ByteArray(4) { ITEM_EMPTY }

    private val digitsView: List<PinDigitView>
    private val titleView: MaterialTextView
    private val errorPinView: MaterialTextView
    private val passwordLayoutView: LinearLayoutCompat
    private val passwordLayoutInputView: TextInputLayout
    private val passwordContinue: MaterialButton
    private val passwordLayoutTextView: TextInputEditText
    private val passwordLoadingView: CircularProgressIndicator
    private val forgotPinView: MaterialTextView
    private val buttonsView: List<MaterialTextView>
    private val buttonBiometric: AppCompatImageButton
    private val buttonRemove: AppCompatImageButton
    private val loadingView: CircularProgressIndicator

    init {
        // Inflation must come first, because every findViewById below looks up children of
        // view_pin.
        inflate(context, R.layout.view_pin, this)
        digitsView = listOf(
            R.id.pinDigitOne,
            R.id.pinDigitTwo,
            R.id.pinDigitThree,
            R.id.pinDigitFour
        ).map { id -> findViewById<PinDigitView>(id) }
        titleView = findViewById(R.id.pinTitle)
        titleView.visibility = View.INVISIBLE
        errorPinView = findViewById(R.id.pinError)
        errorPinView.visibility = View.INVISIBLE

        passwordLayoutView = findViewById(R.id.pinPasswordLayout)
        // The listener returns true, so touches on the password panel are consumed there and never
        // reach the views behind it.
        passwordLayoutView.setOnTouchListener { _, _ -> true }
        passwordLayoutView.visibility = View.GONE
        passwordLayoutInputView = findViewById(R.id.pinPasswordInputLayout)
        // context.string can return null here, and the plain password label is the fallback.
        passwordLayoutInputView.hint = passwordMinLength?.let {
            context.string(R.string.password_with_n_symbols, it)
                ?: context.string(R.string.password)
        } ?: context.string(R.string.password)
        passwordContinue = findViewById(R.id.pinPasswordContinue)
        // Clicks within DOUBLE_CLICK_DELAY_MS of the previous accepted one are ignored
        var continueClickTime = 0L
        passwordContinue.setOnClickListener {
            if (SystemClock.elapsedRealtime() - continueClickTime < DOUBLE_CLICK_DELAY_MS) return@setOnClickListener
            continueClickTime = SystemClock.elapsedRealtime()
            val currentPassword = password
            onPasswordSubmitted?.invoke(currentPassword)
        }
        passwordLayoutTextView = findViewById(R.id.pinPasswordInputText)
        passwordLayoutTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs on typing and also on setText from the password setter, so
                // onPasswordChanged fires for programmatic changes too.
                val current = s?.toString().orEmpty()
                setPasswordContinueEnabled(current)
                onPasswordChanged?.invoke(current)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        // Only IME_ACTION_DONE submits the password, and this path has no click debounce. With no
        // callback set, the action is reported as not handled.
        passwordLayoutTextView.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_DONE && (onPasswordSubmitted?.invoke(password) ?: false)
        }
        setPasswordContinueEnabled(password)
        passwordLoadingView = findViewById(R.id.pinPasswordLoading)
        passwordLoadingView.visibility = View.GONE
        forgotPinView = findViewById(R.id.pinForgotPin)
        var forgotPinClickTime = 0L
        forgotPinView.setOnClickListener {
            if (SystemClock.elapsedRealtime() - forgotPinClickTime < DOUBLE_CLICK_DELAY_MS) return@setOnClickListener
            forgotPinClickTime = SystemClock.elapsedRealtime()
            onForgotPin?.invoke()
        }
        forgotPinView.visibility = View.INVISIBLE

        buttonsView = listOf(
            R.id.pinButtonZero,
            R.id.pinButtonOne,
            R.id.pinButtonTwo,
            R.id.pinButtonThree,
            R.id.pinButtonFour,
            R.id.pinButtonFive,
            R.id.pinButtonSix,
            R.id.pinButtonSeven,
            R.id.pinButtonEight,
            R.id.pinButtonNine
        ).map { id -> findViewById<MaterialTextView>(id) }
        // The list goes from zero to nine, so each button's index is the digit it enters.
        buttonsView.forEachIndexed { index, button ->
            button.setOnClickListener { addDigit(index.toByte()) }
        }

        buttonBiometric = findViewById(R.id.pinButtonBiometric)
        var biometricClickTime = 0L
        buttonBiometric.setOnClickListener {
            if (SystemClock.elapsedRealtime() - biometricClickTime < DOUBLE_CLICK_DELAY_MS) return@setOnClickListener
            biometricClickTime = SystemClock.elapsedRealtime()
            onBiometricAuth?.invoke()
        }
        buttonBiometric.visibility = View.GONE

        buttonRemove = findViewById(R.id.pinButtonRemove)
        buttonRemove.setOnClickListener { removeDigit() }

        loadingView = findViewById(R.id.pinLoading)
        loadingView.visibility = View.GONE
    }

    /**
     * This blocks the forgot-PIN link, the digit buttons, the remove button and the password text
     * while shown; both spinners follow the flag.
     */
    fun setLoading(loading: Boolean) {
        if (isLoading != loading) {
            isLoading = loading
            val setClickable: (View) -> Unit = { view ->
                view.isClickable = !loading
                view.isFocusable = !loading
            }
            setClickable(forgotPinView)
            buttonsView.forEach(setClickable)
            setClickable(buttonRemove)
            // isLoading has already been updated above, so it equals loading here.
            passwordLayoutTextView.isEnabled = !isLoading
            loadingView.visibility = if (loading) View.VISIBLE else View.GONE
            passwordLoadingView.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    var password: String
        get() = passwordLayoutTextView.text?.toString().orEmpty()
        set(value) {
            // Skipped when the text is unchanged, so the watcher and onPasswordChanged do not fire
            // needlessly. The cursor is then moved to the end of the new text.
            if (passwordLayoutTextView.text?.toString().orEmpty() != value) {
                setPasswordContinueEnabled(value)
                passwordLayoutTextView.setText(SpannableStringBuilder(value))
                passwordLayoutTextView.setSelection(value.length)
            }
        }

    fun setPasswordEnteringMode(enabled: Boolean) {
        if (isPasswordEnteringMode != enabled) {
            isPasswordEnteringMode = enabled
            passwordLayoutView.visibility = if (enabled) View.VISIBLE else View.GONE
            if (enabled) {
                // Each time the panel opens, the password starts empty and the keyboard is shown
                // for the field.
                password = ""
                passwordLayoutTextView.showKeyboard()
            } else {
                passwordLayoutTextView.hideKeyboard()
            }
        }
    }

    // ---- Internal ----

    private fun addDigit(value: Byte): Boolean {
        // When all four slots are full, indexOfFirst returns -1, updateDigit rejects it, and
        // nothing is notified.
        val emptyIndex = digits.indexOfFirst { it == ITEM_EMPTY }
        val result = updateDigit(emptyIndex, value)
        if (result) notifyChanged()
        return result
    }

    private fun removeDigit(): Boolean {
        // Clears the most recent digit. On an empty PIN the index is -1 and the call returns false
        // without notifying.
        val lastIndex = digits.indexOfLast { it != ITEM_EMPTY }
        val result = updateDigit(lastIndex, ITEM_EMPTY)
        if (result) notifyChanged()
        return result
    }

    private fun updateDigit(index: Int, value: Byte): Boolean {
        // Out-of-range indices, including the -1 from a full or empty PIN, leave both the state
        // and the views untouched.
        if (index !in digits.indices) return false
        digits[index] = value
        // Tells the matching PinDigitView whether its slot now holds a digit.
        digitsView[index].setSet(value != ITEM_EMPTY)
        return true
    }

    private fun setPasswordContinueEnabled(password: String) {
        // For example, with passwordMinLength = 8, seven characters keep the button disabled;
        // without a minimum, only an empty field disables it.
        passwordContinue.isEnabled = password.length >= (passwordMinLength ?: 1)
    }

    private fun notifyChanged() {
        // The string listener runs first, then the byte listener; each gets a value freshly built
        // from the current digits.
        onDigitsStringChangedListener?.invoke(digitsString)
        onDigitsBytesChangedListener?.invoke(digitsBytes)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reattachment these callbacks must be assigned again. Clearing onForgotPin through
        // its setter also hides the forgot-PIN link.
        onDigitsStringChangedListener = null
        onDigitsBytesChangedListener = null
        onForgotPin = null
        onPasswordSubmitted = null
        onPasswordChanged = null
    }

    companion object {
        /**
         * -1 lies outside 0..9, so an empty slot can never be mistaken for an entered digit.
         */
        private const val ITEM_EMPTY = (-1).toByte()
        /**
         * Clicks on the same debounced button within 400 ms of its last accepted click are
         * ignored.
         */
        private const val DOUBLE_CLICK_DELAY_MS = 400L
    }
}
