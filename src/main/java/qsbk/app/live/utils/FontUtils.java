package qsbk.app.live.utils;


public class FontUtils {
    public int bloggerSansFontBold;
    public int bloggerSansFontBoldItalic;

    public int getBloggerSansFontBold() {
        return bloggerSansFontBold;
    }

    public int getBloggerSansFontBoldItalic() {
        return bloggerSansFontBoldItalic;
    }
}
