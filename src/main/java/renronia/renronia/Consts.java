package renronia.renronia;

/**
 * Ad unit IDs stay null until MySwiftTask fills them from the feed.
 */
public class Consts {

    // AdMob1
    public static String ad1_admb = null ;

    // FbAds2
    public static String ad2_fbad = null ;

    // show flag ad
    public static boolean showFlag = true ;
}
