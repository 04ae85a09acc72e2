package com.jallavio.jokeswithpictures;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
