// Stand-in for the igolub webkit library's web view client module (declared, never called).
package igolub.android.webkit.modules;

public class UltimateWebViewClientModule {
}
