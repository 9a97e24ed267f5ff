package com.mivator.doseleaf.ui

/**
 * The app's pages, shared by navigation and the screens that open them.
 */
internal enum class Page {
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
