/*
 * Builds its content in the constructor, so show can be called right after creation. Each button
 * runs its listener and then closes the dialog.
 */
package master.app.screentime.modules.main

import android.app.Dialog
import android.content.Context
import android.view.View
import master.app.screentime.R
import master.app.screentime.databinding.DialogScreenTimeBinding

/** A question with two buttons; each runs its listener, if any, and closes the dialog. */
class ConfirmDialog(context: Context,
                    title: String,
                    desc: String,
                    leftText: String,
                    okText: String,
                    leftListener: View.OnClickListener?,
                    okListener: View.OnClickListener?) : Dialog(context, R.style.ThemeGemDialog) {

    init {
        val binding = DialogScreenTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.dialogTitle.text = title
        binding.dialogDesc.text = desc
        binding.btnNegative.text = leftText
        binding.btnPositive.text = okText
        // The listener runs before dismiss; a null listener just closes the dialog.
        binding.btnNegative.setOnClickListener {
            leftListener?.onClick(it)
            dismiss()
        }
        binding.btnPositive.setOnClickListener {
            okListener?.onClick(it)
            dismiss()
        }
    }
}
