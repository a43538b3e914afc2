package master.app.screentime.app;

import androidx.databinding.DataBindingComponent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import master.app.screentime.modules.lock.LimitTimeBindingAdapters;
import master.app.screentime.modules.lock.choose.ChooseViewModel;
import master.app.screentime.modules.screentime.ScreenTimeBR;
import master.app.screentime.utils.AppInfoLoader;

public final class BindingViewModelProvider implements DataBindingComponent {
    private master.app.screentime.modules.lock.choose.ChooseViewModel chooseViewModel;
    private ScreenTimeBR screenTimeViewModel;

    private final AppInfoLoader appRepository;
    private final CoroutineScope scope;

    public BindingViewModelProvider(AppInfoLoader appRepository){
        this(appRepository, null);
    }

    public BindingViewModelProvider(AppInfoLoader appRepository, CoroutineScope scope){
        this.appRepository = appRepository;
        this.scope = scope;
    }

    public BindingViewModelProvider(AppInfoLoader appRepository, CoroutineScope scope, int mask, DefaultConstructorMarker marker){
        this((mask & 1) != 0 ? (AppInfoLoader) null : appRepository, (mask & 2) != 0 ? (CoroutineScope) null : scope);
    }

    @Override
    public master.app.screentime.modules.lock.choose.ChooseViewModel a() {
        if (chooseViewModel == null) {
            Intrinsics.checkNotNull(appRepository);
            chooseViewModel = new master.app.screentime.modules.lock.choose.ChooseViewModel(appRepository);
        }
        ChooseViewModel chooseViewModel = this.chooseViewModel;
        Intrinsics.checkNotNull(chooseViewModel);
        return chooseViewModel;
    }

    @Override
    public LimitTimeBindingAdapters b() {
        CoroutineScope coroutineScope = scope;
        Intrinsics.checkNotNull(coroutineScope);
        return new LimitTimeBindingAdapters(coroutineScope);
    }

    @Override
    public ScreenTimeBR c() {
        if (screenTimeViewModel == null) {
            Intrinsics.checkNotNull(appRepository);
            screenTimeViewModel = new ScreenTimeBR(appRepository);
        }
        ScreenTimeBR adVM = this.screenTimeViewModel;
        Intrinsics.checkNotNull(adVM);
        return adVM;
    }

}
