/*
 * Wires one click listener to all eleven keys of a keypad layout. The constructor copies mapped
 * slots 1-11 into keys. setHandler or invalidateAll sets a dirty bit and requests a rebind, and
 * executeBindings then puts mHandler on every key. dirtyFlags is only read and written under the
 * instance lock.
 */
package master.app.screentime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_number_keyboard, the passcode screens' keypad: the digit keys 1-9 and 0 (slots 1-10) and the
 * delete key (slot 11). Variable handler: the click listener of every key.
 */
public class LayoutNumberKeyboardBinding extends ViewDataBinding {

    /**
     * keys[0..10] hold mapped slots 1-11; slot 0 is the root, hence the +1 offset in the
     * constructor.
     */
    public final View[] keys = new View[11];
    @Nullable
    private View.OnClickListener mHandler;
    private long dirtyFlags = -1L;

    public LayoutNumberKeyboardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0 plus the eleven keys.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, null));
    }

    private LayoutNumberKeyboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (View) bindings[i + 1];
            // Each key's tag is cleared once the view has been mapped.
            keys[i].setTag(null);
        }
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setHandler(@Nullable View.OnClickListener handler) {
        mHandler = handler;
        synchronized (this) {
            // 0x1 marks the handler as changed; invalidateAll stores 0x2 instead. executeBindings
            // only tests for non-zero, so either bit leads to the same pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(master.app.screentime.BR.handler);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the handler id is accepted. The cast in the next step needs a View.OnClickListener
        // or null, or it throws ClassCastException.
        if (master.app.screentime.BR.handler != variableId) {
            return false;
        }
        setHandler((View.OnClickListener) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so a setHandler arriving after
            // this point sets a fresh bit and asks for another rebind.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        if (flags != 0) {
            for (View key : keys) {
                // A null mHandler removes the listener from every key.
                key.setOnClickListener(mHandler);
            }
        }
    }
}
