package material.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import color.MaterialColorUtils;
import theme.ThemeAttributes;

/** Class which determines when an elevation overlay is needed and what color to use for it. */
public class ElevationOverlayProvider {
    /** Alpha at which the tint color is composited over the overlaid color. */
    private static final int DEFAULT_ALPHA = (int) Math.round(5.1d);
    private final int overlayColor;
    private final int tintColor;
    private final int surfaceColor;
    private final boolean enabled;
    private final float density;

    public ElevationOverlayProvider(@NonNull Context context) {
        this(
                ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColorUtils.getColor(
                        context, R.attr.elevationOverlayColor, 0),
                MaterialColorUtils.getColor(
                        context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColorUtils.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean enabled, int overlayColor, int tintColor, int surfaceColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.tintColor = tintColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    /**
     * Determines if the supplied color equals the surface color. Ignore the alpha channel of the
     * color, i.e., compare as if alpha=255.
     */
    private boolean isSurfaceColor(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    /**
     * Returns the alpha at which an elevation overlay should be applied in the range 0-1:
     * `alpha = min((4.5 * log1p(elevation / density) + 2) / 100, 1)`.
     */
    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0;
        }

        float alpha = (4.5f * (float) Math.log1p(elevation / density) + 2) / 100f;
        return Math.min(alpha, 1.0f);
    }

    /** Applies an elevation overlay to the given color based on the elevation. */
    @ColorInt
    public int applyOverlay(@ColorInt int color, float elevation) {
        float alpha = calculateOverlayAlpha(elevation);
        int alphaMod = Color.alpha(color);
        color = ColorUtils.setAlphaComponent(color, 255);

        int colorWithOverlay = MaterialColorUtils.layer(color, overlayColor, alpha);

        if (alpha > 0 && tintColor != 0) {
            int colorWithTint = ColorUtils.setAlphaComponent(tintColor, DEFAULT_ALPHA);
            colorWithOverlay = MaterialColorUtils.composite(colorWithOverlay, colorWithTint);
        }

        return ColorUtils.setAlphaComponent(colorWithOverlay, alphaMod);
    }

    /**
     * Applies an elevation overlay to the given color based on the {@code elevation} if overlays
     * are enabled and the color matches the surface color.
     */
    @ColorInt
    public int overlayIfSurface(@ColorInt int colorSurface, float elevation) {
        return enabled && isSurfaceColor(colorSurface)
                ? applyOverlay(colorSurface, elevation)
                : colorSurface;
    }

    @ColorInt
    public int overlayForSurface(float elevation) {
        return overlayIfSurface(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
