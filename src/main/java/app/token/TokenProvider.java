package app.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/** An internal provider of tokens. */
@KeepForSdk
public interface TokenProvider {

    @KeepForSdk
    interface TokenListener {}

    /** Requests the token asynchronously. */
    @NonNull
    @KeepForSdk
    Task<String> requestToken();

    /** Returns the token if available. */
    @Nullable
    @KeepForSdk
    String getToken();

    /** Adds a TokenListener. */
    @KeepForSdk
    void addListener(TokenListener listener);
}
