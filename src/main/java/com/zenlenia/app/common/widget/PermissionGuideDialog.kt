/*
 * Shows a cancelable explanation before a permission step. The icon, title, message and button
 * labels come straight from constructor arguments, and an optional note row appears only when it
 * has text. Confirm dismisses and then runs onConfirm. Cancel, back or an outside tap only dismiss
 * and never call it. Both buttons use the debounced click listener.
 */
package com.zenlenia.app.common.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.zenlenia.kjqsy.R
import com.zenlenia.kjqsy.databinding.DialogPermissionGuideBinding
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class PermissionGuideDialog(
    context: Context,
    private val titleText: CharSequence,
    private val messageText: CharSequence,
    private val noteText: CharSequence? = null,
    private val confirmText: CharSequence = "继续",
    private val cancelText: CharSequence = "暂不",
    @DrawableRes private val iconRes: Int = R.drawable.permission_guide_icon,
    private val onConfirm: () -> Unit
) : Dialog(context, R.style.dialogTheme) {

    private val binding = DialogPermissionGuideBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Width is 92% of the screen width, so 1080 px gives 993. A dim of 0.32 keeps the
            // backdrop lightly shaded.
            val width = (context.resources.displayMetrics.widthPixels * 0.92f).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.32f)
        }
        binding.iconView.setImageResource(iconRes)
        binding.titleText.text = titleText
        binding.messageText.text = messageText
        binding.confirmButton.text = confirmText
        binding.cancelButton.text = cancelText

        // A null, empty or whitespace-only note sets the row to GONE, so it takes no layout space.
        if (noteText.isNullOrBlank()) {
            binding.highlightText.visibility = View.GONE
        } else {
            binding.highlightText.visibility = View.VISIBLE
            binding.highlightText.text = noteText
        }

        binding.cancelButton.setOnDebouncedClickListener {
            dismiss()
        }
        binding.confirmButton.setOnDebouncedClickListener {
            // Dismissing first means the dialog is already closing when onConfirm starts its work.
            dismiss()
            onConfirm()
        }
    }
}
