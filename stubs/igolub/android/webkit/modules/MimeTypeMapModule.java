// Stand-in for the igolub webkit library's mime type map module (declared, never called).
package igolub.android.webkit.modules;

public class MimeTypeMapModule {
}
