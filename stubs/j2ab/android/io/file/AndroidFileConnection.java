// Replaces the MIDP bridge for this app: only the type that PatternFilenameFilter names; the app opens no file connections.
package j2ab.android.io.file;

public class AndroidFileConnection {
}
