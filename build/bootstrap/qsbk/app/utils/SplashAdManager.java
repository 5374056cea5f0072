package qsbk.app.utils;
/* Build placeholder (build/bootstrap): stands in for a class that another part is bringing in, so that base builds first. prepare.py takes it only while no source of the class is built. */
public class SplashAdManager {
    public static class SplashAdItem implements java.io.Serializable {
        public String id;
        public String picUrl;
        public boolean allowClose;

        public boolean isClosed() {
            return false;
        }

        public void onClose() {
        }
    }
}
