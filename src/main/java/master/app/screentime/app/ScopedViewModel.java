package master.app.screentime.app;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;

/** Base of the screens' view models: a main-thread scope that ends with the view model, and the app context. */
public abstract class ScopedViewModel extends ViewModel {

    public final CoroutineScope getScope() {
        // The same scope on every call, created once and kept with this view model.
        return ViewModelKt.getViewModelScope(this);
    }

    public final Context getAppContext() {
        return UsageAppKt.getAppContext();
    }
}
