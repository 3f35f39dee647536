package de.zalnedor.physik.astronomie.mond;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String PACKAGE_NAME = "de.zalnedor.physik.astronomie.mond";
    public final static String BUILD_TYPE = "debug";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 14;
    public final static String VERSION_NAME = "1.6";
}
