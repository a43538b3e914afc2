/*
 * Ties the category-choosing screen to its ChooseCategoryFragment. Construction walks the layout
 * once and places each view with an id into a slot of the bindings array, and from there into the
 * public fields. setFragment marks the binding dirty and asks for a rebind. The rebind,
 * executeBindings, reads the fragment once and sends btnBack's click to its navigateBack. A single
 * dirty bit, read and written under the binding's lock, tells whether that rebind is still
 * pending.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.choose.ChooseCategoryFragment;

/** Binding of fragment_choose_category: the category rows and the bar's Cancel. */
public class FragmentChooseCategoryBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot numbers start at 1 because slot 0 holds the root, so the size 3 given to
        // mapBindings is one more than the highest slot.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 1);
        viewsWithIds.put(R.id.categoryList, 2);
    }

    public final TextView btnBack;
    public final LinearLayout categoryList;
    private ChooseCategoryFragment mFragment;
    private long dirtyFlags = -1L;

    public FragmentChooseCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private FragmentChooseCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnBack = (TextView) bindings[1];
        this.categoryList = (LinearLayout) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first rebind, so the bar's listener is bound even
        // before a fragment is given; until then the listener is simply removed.
        invalidateAll();
    }

    public static FragmentChooseCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentChooseCategoryBinding>inflateInternal(inflater, R.layout.fragment_choose_category, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public ChooseCategoryFragment getFragment() {
        return mFragment;
    }

    public void setFragment(ChooseCategoryFragment fragment) {
        // The click listener captures the fragment at rebind time, so a new fragment only takes
        // effect after the rebind requested next.
        mFragment = fragment;
        invalidateAll();
        notifyPropertyChanged(BR.fragment);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
        // Returning false tells the caller that any id other than fragment belongs to no variable
        // of this layout.
        if (variableId != BR.fragment) return false;
        setFragment((ChooseCategoryFragment) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed here (the super constructor got 0), so there is nothing to mark
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The bit is cleared before binding, so a setFragment that arrives while binding runs
            // sets it again and gets its own pass.
            dirtyFlags = 0L;
        }
        final ChooseCategoryFragment fragment = mFragment;
        btnBack.setOnClickListener(fragment == null ? null : v -> fragment.navigateBack());
    }
}
