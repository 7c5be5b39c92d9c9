package com.cytavel.business.hitch.homepage;

public final class BuildConfig {
}
