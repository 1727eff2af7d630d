package androidx.lifecycle;

import kotlinx.coroutines.CoroutineScope;

/** Stand-in for the lifecycle KTX scope accessors (thin). */
public final class H_2 {
    private H_2() {
    }

    public static CoroutineScope d(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static CoroutineScope e(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }
}
