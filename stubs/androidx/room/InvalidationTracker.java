package androidx.room;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Stand-in for Room's InvalidationTracker: every finished write transaction bumps {@link #version},
 * which observers collect to query their tables again.
 */
public final class InvalidationTracker {
    public final MutableStateFlow<Integer> version = StateFlowKt.MutableStateFlow(0);

    public InvalidationTracker(RoomDatabase db, Map<String, String> shadowTables,
            Map<String, Set<String>> viewTables, String... tableNames) {
    }

    public void refresh() {
        synchronized (version) {
            version.setValue(version.getValue() + 1);
        }
    }
}
