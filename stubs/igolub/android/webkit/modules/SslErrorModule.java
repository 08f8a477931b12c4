// Stand-in for the igolub webkit library's ssl error module (declared, never called).
package igolub.android.webkit.modules;

public class SslErrorModule {
}
