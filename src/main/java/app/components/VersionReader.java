package app.components;

import androidx.annotation.Nullable;

import buildinfo.BuildConstants;

public final class VersionReader {

  /**
   * Returns the version string, or null when the class providing it is not available.
   */
  @Nullable
  public static String readBuildInfo() {
    // The error is thrown when the build constants class is absent at runtime, and it is turned
    // into a null result.
    try {
      return BuildConstants.version.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
