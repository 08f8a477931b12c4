// Stand-in for the igolub webkit library's file chooser params module (declared, never called).
package igolub.android.webkit.modules;

public class FileChooserParamsModule {
}
