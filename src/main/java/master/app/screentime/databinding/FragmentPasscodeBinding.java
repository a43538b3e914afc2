/*
 * Binds the passcode screen, whose only dynamic part is the included number keyboard layout with
 * its own binding. The screen has no variables and observes nothing. Each call that affects this
 * binding is therefore passed on to the keyboard: invalidation, the pending check and the rebind
 * itself. The back button, title, dots and hint are only mapped into public fields.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/** Binding of fragment_passcode: back button, title, the entered digits as dots, a hint and the keypad. No variables. */
public class FragmentPasscodeBinding extends ViewDataBinding {

    // the keypad is an included layout, bound on its own
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Six slots cover the root, the four id views and the keyboard binding; the include sits
        // under the root (index 0) and lands in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"layout_number_keyboard"}, new int[] {5}, new int[] {R.layout.layout_number_keyboard});
    }

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.backButton, 1);
        viewsWithIds.put(R.id.passcodeTitle, 2);
        viewsWithIds.put(R.id.passcodeDots, 3);
        viewsWithIds.put(R.id.passcodeHint, 4);
    }

    public final ImageView backButton;
    public final TextView passcodeTitle;
    public final TextView passcodeDots;
    public final TextView passcodeHint;
    public final LayoutNumberKeyboardBinding keyboard;
    private long dirtyFlags = -1L;

    public FragmentPasscodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, viewsWithIds));
    }

    private FragmentPasscodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.backButton = (ImageView) bindings[1];
        this.passcodeTitle = (TextView) bindings[2];
        this.passcodeDots = (TextView) bindings[3];
        this.passcodeHint = (TextView) bindings[4];
        this.keyboard = (LayoutNumberKeyboardBinding) bindings[5];
        // Makes this binding the keyboard's container, so the keyboard's own rebind requests are
        // routed through this binding.
        setContainedBinding(this.keyboard);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentPasscodeBinding>inflateInternal(inflater, R.layout.fragment_passcode, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Marks the keyboard dirty as well, so the executeBindingsOn call in the pass rebinds it
        // rather than skipping it for having nothing pending.
        keyboard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True when either this binding or the keyboard still owes a pass.
            return dirtyFlags != 0 || keyboard.hasPendingBindings();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // This layout binds nothing itself; the pass only clears its bit and then lets the
            // keyboard run its pending bindings.
            dirtyFlags = 0L;
        }
        executeBindingsOn(keyboard);
    }
}
