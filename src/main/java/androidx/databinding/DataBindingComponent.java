package androidx.databinding;

import master.app.screentime.modules.lock.LimitTimeBindingAdapters;
import master.app.screentime.modules.lock.choose.ChooseViewModel;
import master.app.screentime.modules.screentime.ScreenTimeBR;

/**
 * The app's binding component (the data-binding compiler writes this interface for each app):
 * one getter per class of instance binding adapters, which BindingViewModelProvider implements.
 */
public interface DataBindingComponent {
    /**
     * One getter per class whose binding adapters are instance methods; the bindings ask it for
     * that instance.
     */
    ChooseViewModel getChooseViewModel();

    LimitTimeBindingAdapters getLimitTimeBindingAdapters();

    ScreenTimeBR getScreenTimeBR();
}
