/*
 * Base AndroidViewModel that keeps the lifecycle library's viewModelScope in a field, so
 * subclasses can launch coroutines that are cancelled when the ViewModel is cleared.
 */
package master.app.screentime.app;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseViewModel extends AndroidViewModel {

    private final CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);

    public final CoroutineScope getViewModelScope() {
        return viewModelScope;
    }

    /**
     * Creates an instance of ViewModel with the given Application instance.
     */
    public BaseViewModel(Application application) {
        super(application);
    }
}
