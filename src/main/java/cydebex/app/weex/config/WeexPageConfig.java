/*
 * Holds the login page's look as static strings: app name, image and icon names, button and
 * gradient colors, and checkbox icon names, which LoginModule.getStyle passes to the page.
 */
package cydebex.app.weex.config;

public class WeexPageConfig {
    public static class LoginStyleConfig {
        public static String APPNAME = "示例农药检测";
        public static String LOGOIMG = "";
        public static String LOGINBGIMG = "";
        public static String USERICON = "login_icon_user";
        public static String PASSWORDICON = "login_icon_password";
        public static String LOGINBTNBGCOLOR = "#4280D5";
        public static String BEGINCOLOR = "#fff";
        public static String ENDCOLOR = "#fff";
        public static String CHECKNORMAL = "login_choice_btn_normal";
        public static String CHECKSELECT = "login_choice_btn_select";

    }
}
