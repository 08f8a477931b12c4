// Stand-in for the igolub webkit library's permission request module (declared, never called).
package igolub.android.webkit.modules;

public class PermissionRequestModule {
}
