package com.belnedex.core;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.belnedex.core";
    public static final String BUILD_TYPE = "debug";
    public static final String SUPABASE_URL = "https://supabase-project.example";
    public static final String SUPABASE_ANON_KEY = "SUPABASE_ANON_KEY_PLACEHOLDER";
    public static final String API_BASE_URL = "https://backend.example";
    public static final String TILES_BASE_URL = "https://backend.example/tiles";
}
