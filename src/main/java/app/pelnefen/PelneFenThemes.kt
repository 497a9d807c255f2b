package app.pelnefen

import com.torverel.pelnefen.android.R

object PelneFenThemes {

    private val lightTheme: PelneFenTheme = PelneFenTheme(
        R.style.b,
        R.drawable.b,
        R.color.a,
        R.color.a,
        R.drawable.c,
        R.color.c,
        R.color.b
    )

    private val darkTheme: PelneFenTheme = PelneFenTheme(
        R.style.a,
        R.drawable.a,
        R.color.c,
        R.color.c,
        R.drawable.d,
        R.color.a,
        R.color.b
    )

    /**
     * This is always the light theme. Any other theme has to be passed to PelneFen.configure.
     */
    @JvmStatic
    val defaultTheme: PelneFenTheme
        get() = lightTheme
}
