// Stand-in for the igolub webkit library's console message module (declared, never called).
package igolub.android.webkit.modules;

public class ConsoleMessageModule {
}
