package com.belnedex.core;

public final class R {
    private R() {}
}
