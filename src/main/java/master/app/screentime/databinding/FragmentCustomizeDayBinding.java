/*
 * Ties the weekday customization screen to its CustomizeDayFragment. Construction maps the
 * layout's five id-bearing views into fields through slots 1 to 5 of the bindings array, with slot
 * 0 being the root. setFragment sets the single dirty bit and schedules executeBindings. That pass
 * reads the fragment once and wires Cancel to navigateBack and Done to done. The day list and the
 * two pickers get no binding here and are only exposed as public fields.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.CustomizeDayFragment;

/** Binding of fragment_customize_day: the weekday rows, the pickers and the bar's Cancel and Done. */
public class FragmentCustomizeDayBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Keys are view ids and values are slots; mapBindings gets size 6, one past the highest
        // slot, 5.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 1);
        viewsWithIds.put(R.id.btnDone, 2);
        viewsWithIds.put(R.id.dayList, 3);
        viewsWithIds.put(R.id.hourPicker, 4);
        viewsWithIds.put(R.id.minutePicker, 5);
    }

    public final TextView btnBack;
    public final TextView btnDone;
    public final LinearLayout dayList;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    private CustomizeDayFragment mFragment;
    private long dirtyFlags = -1L;

    public FragmentCustomizeDayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewsWithIds));
    }

    private FragmentCustomizeDayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnBack = (TextView) bindings[1];
        this.btnDone = (TextView) bindings[2];
        this.dayList = (LinearLayout) bindings[3];
        this.hourPicker = (NumberPicker) bindings[4];
        this.minutePicker = (NumberPicker) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first rebind runs with no fragment yet and removes both listeners until setFragment
        // triggers another.
        invalidateAll();
    }

    public static FragmentCustomizeDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentCustomizeDayBinding>inflateInternal(inflater, R.layout.fragment_customize_day, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public CustomizeDayFragment getFragment() {
        return mFragment;
    }

    public void setFragment(CustomizeDayFragment fragment) {
        // Both listeners capture this fragment at rebind time, so replacing it needs the rebind
        // that invalidateAll requests.
        mFragment = fragment;
        invalidateAll();
        notifyPropertyChanged(BR.fragment);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR: with one variable there is only one bit to track.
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
        if (variableId != BR.fragment) return false;
        setFragment((CustomizeDayFragment) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable field is registered (zero fields were given to the super
        // constructor), so there is nothing to mark.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        // Read once into a final local, so both lambdas call the same fragment even if mFragment
        // changes before a click.
        final CustomizeDayFragment fragment = mFragment;
        btnBack.setOnClickListener(fragment == null ? null : v -> fragment.navigateBack());
        btnDone.setOnClickListener(fragment == null ? null : v -> fragment.done());
    }
}
