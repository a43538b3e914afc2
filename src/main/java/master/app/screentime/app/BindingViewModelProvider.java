/*
 * Data binding component that supplies the objects the generated bindings' adapters need.
 * ChooseViewModel and ScreenTimeBR are created from the shared AppInfoLoader on their first
 * request and then reused. Each LimitTimeBindingAdapters request builds a new instance with the
 * stored coroutine scope.
 */
package master.app.screentime.app;

import androidx.databinding.DataBindingComponent;

import kotlinx.coroutines.CoroutineScope;

import master.app.screentime.modules.lock.LimitTimeBindingAdapters;
import master.app.screentime.modules.lock.choose.ChooseViewModel;
import master.app.screentime.modules.screentime.ScreenTimeBR;
import master.app.screentime.utils.AppInfoLoader;

public final class BindingViewModelProvider implements DataBindingComponent {
    private ChooseViewModel chooseViewModel;
    private ScreenTimeBR screenTimeBR;

    private final AppInfoLoader appInfoLoader;
    private final CoroutineScope scope;

    public BindingViewModelProvider(AppInfoLoader appInfoLoader){
        // Without a scope, every LimitTimeBindingAdapters receives null.
        this(appInfoLoader, null);
    }

    public BindingViewModelProvider(AppInfoLoader appInfoLoader, CoroutineScope scope){
        this.appInfoLoader = appInfoLoader;
        this.scope = scope;
    }

    @Override
    public ChooseViewModel getChooseViewModel() {
        if (chooseViewModel == null) {
            chooseViewModel = new ChooseViewModel(appInfoLoader);
        }
        return chooseViewModel;
    }

    @Override
    public LimitTimeBindingAdapters getLimitTimeBindingAdapters() {
        return new LimitTimeBindingAdapters(scope);
    }

    @Override
    public ScreenTimeBR getScreenTimeBR() {
        if (screenTimeBR == null) {
            screenTimeBR = new ScreenTimeBR(appInfoLoader);
        }
        return screenTimeBR;
    }

}
