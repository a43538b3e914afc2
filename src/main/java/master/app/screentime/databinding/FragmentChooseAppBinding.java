/*
 * Ties fragment_choose_app to an AppListViewModel, an AppChooseFragment and a create-mode flag.
 * Every setter stores its value, marks the whole binding dirty and requests a rebind.
 * executeBindings then reads the view model's selected-count LiveData and registers it as local
 * field 0, so a later change in the count comes back through onFieldChange as another rebind. It
 * also sets Next's label, its enabled state and both click handlers. Views update on the next
 * binding pass, not inside the setter.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.choose.AppChooseFragment;
import master.app.screentime.modules.lock.choose.AppListViewModel;

/**
 * Binding of fragment_choose_app: the app list, Cancel, and Next (create mode) or Done, which needs an app selected
 * (it observes the view model's selected count).
 */
public class FragmentChooseAppBinding extends ViewDataBinding {

    /**
     * Maps each layout id to its slot in the bindings array; slot 0 is the root, so the three
     * views take slots 1 to 3.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btnBack, 1);
        viewsWithIds.put(R.id.btnNext, 2);
        viewsWithIds.put(R.id.recyclerView, 3);
    }

    public final TextView btnBack;
    public final TextView btnNext;
    public final RecyclerView recyclerView;
    private AppListViewModel mViewModel;
    private AppChooseFragment mFragment;
    private boolean mCreateMode;
    /**
     * Starts at -1 so the first pass runs before any setter is called.
     */
    private long dirtyFlags = -1L;

    public FragmentChooseAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewsWithIds));
    }

    private FragmentChooseAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // one observed field: the selected count
        super(bindingComponent, root, 1);
        this.btnBack = (TextView) bindings[1];
        this.btnNext = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentChooseAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentChooseAppBinding>inflateInternal(inflater, R.layout.fragment_choose_app, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public AppListViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(AppListViewModel viewModel) {
        mViewModel = viewModel;
        // One flag covers everything, so changing any variable re-runs the whole of
        // executeBindings.
        invalidateAll();
        notifyPropertyChanged(BR.viewModel);
    }

    public AppChooseFragment getFragment() {
        return mFragment;
    }

    public void setFragment(AppChooseFragment fragment) {
        mFragment = fragment;
        invalidateAll();
        notifyPropertyChanged(BR.fragment);
    }

    public boolean getCreateMode() {
        return mCreateMode;
    }

    public void setCreateMode(boolean createMode) {
        mCreateMode = createMode;
        invalidateAll();
        notifyPropertyChanged(BR.createMode);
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
        if (variableId == BR.viewModel) {
            setViewModel((AppListViewModel) variable);
        } else if (variableId == BR.fragment) {
            setFragment((AppChooseFragment) variable);
        } else if (variableId == BR.createMode) {
            // The Boolean is unboxed for setCreateMode, so passing null here throws
            // NullPointerException.
            setCreateMode((Boolean) variable);
        } else {
            // false tells the caller that this binding has no variable with that id.
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Returning true asks data binding to rebind after the observed count changes.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        final AppChooseFragment fragment = mFragment;
        // Without a view model nothing is observed and the count stays null.
        LiveData<Integer> selectedCount = mViewModel != null ? mViewModel.getSelectedCountLive() : null;
        // Slot 0 follows whichever LiveData the view model gives now; null drops the previous
        // observation.
        updateLiveDataRegistration(0, selectedCount);
        Integer count = selectedCount != null ? selectedCount.getValue() : null;
        btnNext.setText(mCreateMode ? R.string.next : R.string.done);
        // Next is enabled only for a known count above zero: a null value (nothing set yet) or 0
        // disables it, while 1 or more enables it.
        btnNext.setEnabled(count != null && count > 0);
        // Without a fragment both buttons lose their listeners; the lambdas use the fragment read
        // at this pass, so a new setFragment binds new ones on the next pass.
        btnBack.setOnClickListener(fragment == null ? null : v -> fragment.navigateBack());
        btnNext.setOnClickListener(fragment == null ? null : v -> fragment.confirmSelection());
    }
}
