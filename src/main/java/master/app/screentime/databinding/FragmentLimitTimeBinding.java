/*
 * Binds the limit editor's layout to a LimitTimeViewModel and a LimitTimeFragment. Each
 * executeBindings pass re-registers three LiveData of the view model, the selected list, the
 * category mode and the result name, as local fields 0, 1 and 2. When any of them changes,
 * onFieldChange sets the one dirty bit and the next pass redraws everything. The selection and
 * mode feed populateLayout on the component's adapters, the name becomes the title, and the back,
 * save and customize-days buttons call the fragment. LiveData only delivers changes once a
 * lifecycle owner is set on the binding.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.LimitTimeFragment;
import master.app.screentime.modules.lock.LimitTimeViewModel;

/**
 * Binding of fragment_limit_time, the limit editor: the limit's name, its apps or categories (populateLayout of the
 * component's LimitTimeBindingAdapters), the switch, the time and the pickers. It observes the view model's selection,
 * mode and name.
 */
public class FragmentLimitTimeBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Nine ids fill slots 1 to 9; with the root in slot 0, mapBindings needs 10 entries.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 1);
        viewsWithIds.put(R.id.textTitle, 2);
        viewsWithIds.put(R.id.btnSave, 3);
        viewsWithIds.put(R.id.selectedLayout, 4);
        viewsWithIds.put(R.id.switchEnabled, 5);
        viewsWithIds.put(R.id.textTime, 6);
        viewsWithIds.put(R.id.hourPicker, 7);
        viewsWithIds.put(R.id.minutePicker, 8);
        viewsWithIds.put(R.id.btnCustomizeDays, 9);
    }

    public final TextView btnBack;
    public final TextView textTitle;
    public final TextView btnSave;
    public final LinearLayout selectedLayout;
    public final Switch switchEnabled;
    public final TextView textTime;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final TextView btnCustomizeDays;
    private LimitTimeViewModel mViewModel;
    private LimitTimeFragment mFragment;
    private long dirtyFlags = -1L;

    public FragmentLimitTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewsWithIds));
    }

    private FragmentLimitTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // three observed fields: the selection, the category mode and the name
        super(bindingComponent, root, 3);
        this.btnBack = (TextView) bindings[1];
        this.textTitle = (TextView) bindings[2];
        this.btnSave = (TextView) bindings[3];
        this.selectedLayout = (LinearLayout) bindings[4];
        this.switchEnabled = (Switch) bindings[5];
        this.textTime = (TextView) bindings[6];
        this.hourPicker = (NumberPicker) bindings[7];
        this.minutePicker = (NumberPicker) bindings[8];
        this.btnCustomizeDays = (TextView) bindings[9];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the single bit and schedules the first pass, which also makes the first LiveData
        // registrations.
        invalidateAll();
    }

    /** The component must give the editor's binding adapters (getLimitTimeBindingAdapters()), so it is always passed. */
    public static FragmentLimitTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent component) {
        // The component passed here becomes mBindingComponent, which executeBindings needs for
        // populateLayout.
        return ViewDataBinding.<FragmentLimitTimeBinding>inflateInternal(inflater, R.layout.fragment_limit_time, root, attachToRoot, component);
    }

    public LimitTimeViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(LimitTimeViewModel viewModel) {
        // Changing the view model matters only at the next pass, where the three LiveData are
        // taken from it and re-registered.
        mViewModel = viewModel;
        invalidateAll();
        notifyPropertyChanged(BR.viewModel);
    }

    public LimitTimeFragment getFragment() {
        return mFragment;
    }

    public void setFragment(LimitTimeFragment fragment) {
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
        // Both variables share one dirty bit, so setting either one rebinds the title, the
        // selection layout and all three listeners.
        if (variableId == BR.viewModel) {
            setViewModel((LimitTimeViewModel) variable);
        } else if (variableId == BR.fragment) {
            setFragment((LimitTimeFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any change in fields 0 to 2 marks the whole binding dirty; returning true makes the
            // superclass request the rebind.
            dirtyFlags = 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        final LimitTimeFragment fragment = mFragment;
        LimitTimeViewModel viewModel = mViewModel;
        // With no view model all three are null, which unregisters fields 0 to 2 and passes null
        // and false on below.
        LiveData<String> selected = viewModel != null ? viewModel.getSelectedListLive() : null;
        LiveData<Boolean> categoryMode = viewModel != null ? viewModel.getCategoryModeLive() : null;
        LiveData<String> name = viewModel != null ? viewModel.getResultLive() : null;
        // Registration uses the field ids that onFieldChange receives: 0 for the selection, 1 for
        // the mode and 2 for the name.
        updateLiveDataRegistration(0, selected);
        updateLiveDataRegistration(1, categoryMode);
        updateLiveDataRegistration(2, name);
        // The mode counts only when its value is exactly true; a null LiveData or a null value
        // both give false.
        mBindingComponent.getLimitTimeBindingAdapters().populateLayout(selectedLayout, selected != null ? selected.getValue() : null,
                categoryMode != null && Boolean.TRUE.equals(categoryMode.getValue()));
        textTitle.setText(name != null ? name.getValue() : null);
        btnBack.setOnClickListener(fragment == null ? null : v -> fragment.navigateBack());
        btnSave.setOnClickListener(fragment == null ? null : v -> fragment.save());
        // Each lambda calls the fragment read at the start of this pass; a null fragment removes
        // all three listeners.
        btnCustomizeDays.setOnClickListener(fragment == null ? null : v -> fragment.customizeDays());
    }
}
