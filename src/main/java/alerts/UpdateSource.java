package alerts;

/** Source of a pending location update; nothing reads it. */
public interface UpdateSource {
}
