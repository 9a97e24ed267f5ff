package com.mivator.doseleaf.ui
