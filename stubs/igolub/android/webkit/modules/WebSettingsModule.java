// Stand-in for the igolub webkit library's web settings module (declared, never called).
package igolub.android.webkit.modules;

public class WebSettingsModule {
}
