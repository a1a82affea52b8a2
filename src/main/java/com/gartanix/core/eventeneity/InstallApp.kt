package com.gartanix.core.eventeneity

/** Tells the download screen that the downloaded package is being installed. */
class InstallApp
