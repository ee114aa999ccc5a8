package com.belnedex.core;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.belnedex.core";
    public static final String BUILD_TYPE = "debug";
    public static final String SUPABASE_URL = server("", "https://supabase-project.example");
    public static final String SUPABASE_ANON_KEY = "SUPABASE_ANON_KEY_PLACEHOLDER";
    public static final String API_BASE_URL = server("", "https://backend.example");
    public static final String TILES_BASE_URL = server("tiles", "https://backend.example/tiles");

    /**
     * The system property belnedex.server (a base URL such as http://127.0.0.1:8080/), when set,
     * points the sign-in service, the backend and the tiles (under tiles/) at that one server.
     */
    private static String server(String path, String fallback) {
        String base = System.getProperty("belnedex.server");
        if (base == null || base.isEmpty()) return fallback;
        return (base.endsWith("/") ? base : base + "/") + path;
    }
}
