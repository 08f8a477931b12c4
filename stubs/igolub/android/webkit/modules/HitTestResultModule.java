// Stand-in for the igolub webkit library's hit test result module (declared, never called).
package igolub.android.webkit.modules;

public class HitTestResultModule {
}
