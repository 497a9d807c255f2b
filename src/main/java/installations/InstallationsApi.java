package installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.g_2;

/**
 * Both methods return at once; their results arrive through the returned Task.
 */
public interface InstallationsApi {
    /**
     * Returns the installation identifier.
     *
     * @return a {@code Task} that resolves to the identifier.
     */
    @NonNull
    Task<String> getId();

    /**
     * Returns an installation token result.
     *
     * @return a {@code Task} that resolves to the token result.
     */
    @NonNull
    Task<g_2> getAuthToken(boolean forceRefresh);
}
