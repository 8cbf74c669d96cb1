package com.sysazo.sms.ringtone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
