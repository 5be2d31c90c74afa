// Stand-in for the UpdateAppUtils library's config holder (not served by any registry here): UI and update settings for the update prompt.
package update;

public class h {

    public static class a_2 {
        public String uiType = "SIMPLE";

        public a_2() {
        }

        public a_2 a(String uiType) {
            this.uiType = uiType;
            return this;
        }
    }

    public static class b_2 {
        public boolean force;
        public boolean checkWifi;
        public int notifyImgRes;

        public b_2() {
        }

        public b_2 c(boolean force) {
            this.force = force;
            return this;
        }

        public b_2 f(boolean checkWifi) {
            this.checkWifi = checkWifi;
            return this;
        }

        public b_2 b(int notifyImgRes) {
            this.notifyImgRes = notifyImgRes;
            return this;
        }
    }
}
