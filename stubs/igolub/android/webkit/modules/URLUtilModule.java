// Stand-in for the igolub webkit library's URL util module (declared, never called).
package igolub.android.webkit.modules;

public class URLUtilModule {
}
