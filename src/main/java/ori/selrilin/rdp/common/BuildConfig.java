package ori.selrilin.rdp.common;

public class BuildConfig {
    public final static boolean DEBUG = true;
}
