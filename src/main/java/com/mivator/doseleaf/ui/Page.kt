package com.mivator.doseleaf.ui

/**
 * Private to this file, so no other file can name these pages.
 */
private enum class Page {
    HOME,
    MEDICINES,
    PROFILES,
    PROFILE_DETAIL,
    ADD_MEDICINE,
    EDIT_MEDICINE,
    HISTORY,
    SETTINGS,
    ABOUT,
    GUIDE,
    BIN
}
