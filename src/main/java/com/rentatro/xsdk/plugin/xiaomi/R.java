package com.rentatro.xsdk.plugin.xiaomi;

/**
 * Resource identifiers used by this plugin.
 */
public final class R {
    // Non-instantiatable.
    private R() {}

    public static final class layout {
        public static int banner          = 0x7f0c001c;

        // Non-instantiatable.
        private layout() {}
    }

    public static final class id {
        public static int                         banner_view       = 0x7f09004d;

        // Non-instantiatable.
        private id() {}
    }

    public static final class xml {

        public static int                             mimo_file_paths      = 0x7f130002;

        // Non-instantiatable.
        private xml() {}
    }

}
